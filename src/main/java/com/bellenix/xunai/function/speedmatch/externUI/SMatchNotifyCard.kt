/*
 * Shows a match notification card with a title, a subtitle and an avatar, and starts a call invite
 * to the matched user when the card is tapped. Data comes in through setMatchData, which stores
 * the message and redraws the views. Tapping stops playback, removes the card from its parent,
 * then sends the invite using the stored target uid. A MediaPlayHelper is created when the card is
 * attached and stopped on tap and on detach. Measuring gives the single inflated child the full
 * width and lets it pick its own height; the card then takes the child's size.
 */
package com.bellenix.xunai.function.speedmatch.externUI

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import calling.CallInviteManager
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TUICalling
import com.tencent.liteav.trtccalling.model.util.MediaPlayHelper
import com.bellenix.module_base.view.IBaseNotifyCard
import com.bellenix.xunai.databinding.LayoutMatchNotifyCardBinding
import com.bellenix.xunai.function.im.messages.MatchNotificationMsg
import coil.Coil
import log.Logger
import coil.request.ImageRequest

class SMatchNotifyCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : IBaseNotifyCard(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout root becomes child 0, which onMeasure and
     * onLayout depend on.
     */
    private val matchNotifyCardBinding: LayoutMatchNotifyCardBinding =
        LayoutMatchNotifyCardBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Null until setMatchData runs; while it is null, clicks do nothing and updateViews does
     * nothing.
     */
    private var matchMsg: MatchNotificationMsg? = null
    private var mediaPlayHelper: MediaPlayHelper? = null

    init {
        setOnClickListener {
            // The tap is ignored if the message, its target or the uid is null.
            matchMsg?.target?.uid?.let {
                stopPlayback()
                (parent as ViewGroup).removeView(this@SMatchNotifyCard)
                CallInviteManager.invite(
                    it,
                    1,
                    TUICalling.Source.SPEEDMATCH.ordinal,
                    32
                )

            }
        }
    }

    fun setMatchData(msg: MatchNotificationMsg) {
        matchMsg = msg
        updateViews()
    }

    /**
     * Each call enqueues a new Coil request into the same avatar view, so it can be called again
     * after the message changes.
     */
    fun updateViews() {
        matchMsg?.run {
            matchNotifyCardBinding.tvTitle.text = title
            matchNotifyCardBinding.tvSubtitle.text = sub

            val avatarView: ImageView = matchNotifyCardBinding.ivAvatar
            val avatarUrl = target?.avatarSrc
            val imageLoader = Coil.imageLoader(avatarView.context)
            val requestBuilder = ImageRequest.Builder(avatarView.context).data(avatarUrl).target(avatarView)
            requestBuilder.crossfade(false)
            // The default avatar is used on load error, for a null URL (fallback) and while
            // loading (placeholder).
            requestBuilder.error(R.drawable.ic_default_avatar)
            requestBuilder.fallback(R.drawable.ic_default_avatar)
            requestBuilder.placeholder(R.drawable.ic_default_avatar)
            imageLoader.enqueue(requestBuilder.build())
        }
    }

    /**
     * This only has an effect if matchMsg was already set; otherwise the message runs through
     * updateViews later via setMatchData.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        updateViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ensureMediaPlayHelper()
    }

    /**
     * The helper is created only once and kept across detach and reattach, so the same instance is
     * reused.
     */
    private fun ensureMediaPlayHelper() {
        if (mediaPlayHelper == null) {
            mediaPlayHelper = MediaPlayHelper(context)
        }
    }


    private fun stopPlayback() {
        mediaPlayHelper?.stop()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.log("SMatchNotifyCard", "onDetachedFromWindow")
        stopPlayback()
    }

    // 1. 测量容器自身和所有子View的尺寸
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size set by super is provisional and is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // 2. 确定最终宽度
        val finalWidth = resolveSize(parentWidth, widthMeasureSpec)

        // 3. 使用最终width测量唯一的子View
        val childView = getChildAt(0)
        val childWidthSpec = View.MeasureSpec.makeMeasureSpec(finalWidth, View.MeasureSpec.EXACTLY)
        // 对于高度，让子View决定自己的高度，然后我们再用这个结果来指导自己
        val childHeightSpec = View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST)

        childView.measure(childWidthSpec, childHeightSpec)

        // 4. setMeasuredDimension：这是所有测量工作的最终结果
        setMeasuredDimension(childView.measuredWidth, childView.measuredHeight)
    }

    // 3. 放置子View
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Only child 0 is placed, at the top-left, with no padding offset.
        val childView = getChildAt(0)
        // 将它放在 (0, 0) 位置，即左上角
        childView.layout(0, 0, childView.measuredWidth, childView.measuredHeight)
    }
}
