/*
 * Shows a floating badge with the online friend count and an avatar that cycles through online
 * friends' avatar URLs. The URLs sit in the companion object, so every instance draws from the
 * same set. A main-thread Handler runs the cycle by rescheduling its own message. Attaching or
 * becoming visible starts it, and detaching or hiding cancels all pending messages.
 */
package com.bellenix.xunai.function.messagev2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.njct.tcthl.R
import com.bellenix.xunai.databinding.LayoutFriendOnlineFloatingViewBinding
import com.bellenix.xunai.function.message.bean.UserFollowBean

import image.ImageLoader

class FriendOnlineFloatingView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val binding =
        LayoutFriendOnlineFloatingViewBinding.inflate(LayoutInflater.from(context), this, true)

    // Shows a random online friend's avatar every 3 seconds
    private val avatarHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // Drops any other queued tick so only one loop runs, even if a restart also posted
                // one.
                removeMessages(1)
                // With an empty set the default avatar is shown, but the loop keeps ticking, so
                // avatars appear once the set is filled.
                if (onlineAvatars.isNotEmpty()) {
                    val random = onlineAvatars.random()
                    ImageLoader.loadImage(random, binding.ivAvatar)
                } else {
                    binding.ivAvatar.setImageResource(R.drawable.ic_default_avatar)
                }
                // Rescheduling here keeps the cycle going until messages are removed.
                sendEmptyMessageDelayed(1, 3000)
            }
        }
    }

    private fun restartRefresh() {
        avatarHandler.removeMessages(1)
        avatarHandler.sendEmptyMessage(1)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartRefresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        avatarHandler.removeCallbacksAndMessages(null)
    }

    fun setOnlineFriendCount(n: Int) {
        binding.setOnlineCount(n.coerceAtLeast(0))
        // A count of zero or less hides the view, which also stops the cycle through the
        // setVisibility override.
        visibility = if (n <= 0) View.GONE else View.VISIBLE
    }

    override fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            // Restarts only on a change from hidden to visible, so setting VISIBLE again does not
            // reset the 3-second timer.
            if (this.visibility != View.VISIBLE) {
                restartRefresh()
            }
        } else {
            avatarHandler.removeCallbacksAndMessages(null)
        }
        super.setVisibility(visibility)
    }

    companion object {
        private val onlineAvatars = hashSetOf<String>()
        fun addAvatar(avatar: String) {
            if (!avatar.isBlank()) {
                onlineAvatars.add(avatar)
            }
        }

        fun clearAvatars() {
            onlineAvatars.clear()
        }

        fun updateOnlineFriends(followList: List<UserFollowBean>) {
            onlineAvatars.clear()
            // Replaces the whole set, dropping offline entries and null avatars; the set collapses
            // duplicate URLs.
            onlineAvatars.addAll(followList.filter { it.isOnlining }.mapNotNull { it.avatarSrc })
        }
    }
}
