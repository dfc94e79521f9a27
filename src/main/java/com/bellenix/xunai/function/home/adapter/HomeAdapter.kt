/*
 * A RecyclerView adapter for the home list that shows each item either as an ad banner row (view
 * type 1) or as a user card (any other type), and drives two kinds of playback on the cards.
 * Profile videos play in at most one card at a time: playVisibleVideo picks the first fully
 * visible item that has a video and records it in playingHolder and playingIndex, and
 * stopCurrentVideo clears both. Voice signatures share one lazily created HomeVideoPlayer, and
 * playingPosition records which row is playing so that recycled rows can restore their indicator
 * when reattached. setRecyclerView must be called before playVisibleVideo can do anything.
 */
package com.bellenix.xunai.function.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.AccostHelper
import videoplay.PlayerDetachListener
import com.hjq.shape.view.ShapeTextView
import com.njct.tcthl.R
import com.bellenix.xunai.function.ad.AdBanner
import com.bellenix.xunai.function.home.request.HomeItemBean
import com.bellenix.xunai.function.space.UserSpaceActivity
import com.bellenix.xunai.function.videoshow.view.SimpleVideoView
import com.bellenix.xunai.view.VoiceSignView
import com.whodm.devkit.media.BaseMediaListener
import com.whodm.devkit.media.SimpleMediaListener
import com.whodm.devkit.media.SimpleVideoPlay
import config.RemoteConfig
import util.ColorHelper
import image.ImageLoader
import ext.ViewVisibility
import chat.ChatLauncher
import account.AccountManager
import badge.AgeGenderBadge
import player.HomeVideoPlayer
import log.Logger

class HomeAdapter constructor(
    private val context: Context?,
    datas: ArrayList<HomeItemBean> = ArrayList()
) : RecyclerView.Adapter<HomeAdapter.BaseViewHolder>() {

    /** 列表数据 */
    private var datas = datas

    /**
     * Read once when the adapter is constructed, so later changes in AccountManager are not
     * reflected.
     */
    private val featureEnabled = AccountManager.getInstance().isFeatureEnabled()
    /** 正在播放视频的下标 */
    private var playingIndex = -1
    /**
     * Set through setRecyclerView; while it is null, playVisibleVideo returns without doing
     * anything.
     */
    private var recyclerView: RecyclerView? = null
    /** 正在播放视频的ViewHolder */
    private var playingHolder: ViewHolder? = null

    /**
     * 语音签名播放器
     */
    private var voicePlayer: HomeVideoPlayer? = null
    /**
     * Adapter position of the row whose voice signature is playing, or -1 when none is playing;
     * compared against adapterPosition in the voice click handler and in onViewAttachedToWindow.
     */
    private var playingPosition = -1

    /** 播放完成时重置播放位置 */
    private var autoCompletionListener: BaseMediaListener = object : BaseMediaListener() {
        override fun onAutoCompletion() {
            super.onAutoCompletion()
            // This listener is handed to the shared voice player when it is created, so clearing
            // the position here stops reattached rows from showing as playing after the clip has
            // ended.
            playingPosition = -1
        }
    }

    fun releaseVoicePlayer() {
        voicePlayer?.onDestroy()
        // Calling this again while the field is already null does nothing.
        voicePlayer = null
    }

    /**
     * Created lazily and stays null while context is null; after releaseVoicePlayer, the next call
     * creates a new player.
     */
    fun obtainVoicePlayer(): HomeVideoPlayer? {
        if (voicePlayer == null) {
            context?.let {
                voicePlayer = HomeVideoPlayer(it, autoCompletionListener)
            }
        }
        return voicePlayer
    }

    override fun getItemCount() = datas.size
    override fun getItemViewType(position: Int): Int {
        // Positions outside the data report type -1, which onCreateViewHolder treats like any
        // non-ad type.
        return getItem(position)?.type ?: -1
    }

    fun getItem(position: Int): HomeItemBean? {
        // Out-of-range positions give null, including the -1 that adapterPosition returns for a
        // holder that has no position, so the click handlers ignore such clicks.
        return if (position in datas.indices) datas[position] else null
    }

    /**
     * Returns the list the adapter itself reads, so a caller who changes it must also call a
     * notify method.
     */
    fun getDatas() = datas
    fun getContext() = context

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        getItem(position)?.let { holder.bind(it) }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder
        // Only type 1 gets an ad row. Inflating with a null parent means the layout root's own
        // layout params are not applied.
        if (viewType == 1) {
            holder = ADViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.home_item_ad, null)
            )
        } else {
            holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_user, null))
        }
        return holder
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is ViewHolder) {
            // Example: with playingPosition 4, a holder reattached at position 4 shows as playing
            // and one at position 5 shows as idle; hidden voice views are left untouched.
            val pos = holder.adapterPosition
            if (holder.getVoiceSignView().visibility == View.VISIBLE) {
                holder.getVoiceSignView().setPlaying(pos == playingPosition)
            }
        }
    }

    fun completePlayback() {
        // Without a context this does nothing; otherwise it only finishes an existing player and
        // never creates one.
        context ?: return
        voicePlayer?.autoCompletion()
    }

    fun startPlayback() {
        // Resumes the holder that was last recorded; the visible range is searched only when no
        // holder is recorded.
        playingHolder?.playVideo() ?: playVisibleVideo()
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    fun playVisibleVideo() {
        if (RemoteConfig.getInstance().isAutoPlayDisabled()) return
        val rv = recyclerView ?: return
        val lm = rv.layoutManager as LinearLayoutManager
        // LinearLayoutManager returns -1 for both positions when no row is fully visible, and the
        // loop below then does not run.
        var first = lm.findFirstCompletelyVisibleItemPosition()
        val last = lm.findLastCompletelyVisibleItemPosition()
        Logger.debug("Visible Video: $first - $last, last=$playingIndex")
        val holder = playingHolder
        if (holder != null) {
            // 仍在可见范围内，继续播放
            if (first <= playingIndex && playingIndex <= last) {
                holder.playVideo()
                return
            }
            // 停止当前播放
            stopCurrentVideo()
        }
        // Walks fully visible positions from the top. Example: first=2, last=5, rows 2 and 3 have
        // no video, and row 4 has one with a bound user card, so row 4 plays and playingIndex
        // becomes 4. A video row whose holder is not found is skipped. The bounds checks cover -1
        // and positions past a list that has shrunk.
        while (first <= last && first >= 0 && first < datas.size) {
            val item = datas[first]
            if (item.hasVideo) {
                val viewHolder = rv.findViewHolderForAdapterPosition(first)
                // 只播放显示在屏幕内的第一个已完整显示的item
                if (viewHolder is ViewHolder) {
                    playingHolder?.stopVideo()
                    playingHolder = viewHolder
                    playingIndex = first
                    viewHolder.playVideo()
                    Logger.debug("find video to play in $first - ${item.nickName} - ${item.videoShow}")
                    return
                }
            }
            if (first == last) break
            first++
        }
    }

    /**
     * Resetting playingIndex to -1 makes the next playVisibleVideo scan again instead of resuming.
     */
    fun stopCurrentVideo() {
        playingHolder?.stopVideo()
        playingHolder = null
        playingIndex = -1
    }

    /**
     * bind does nothing by default. setViewVisible uses GONE, so hidden children take no space.
     */
    open class BaseViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open fun bind(data: HomeItemBean) {}
        fun setViewVisible(child: View?, visible: Boolean) {
            child?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    inner class ADViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The layout must contain this id; findViewById returns null otherwise, and the !! then
         * throws when the holder is created.
         */
        private val banner: AdBanner = itemView.findViewById(R.id.ad_banner)!!

        override fun bind(data: HomeItemBean) {
            banner.scaleType = ImageView.ScaleType.CENTER_CROP
            banner.setAds(data.ads)
        }

        fun getBanner() = banner
    }

    inner class ViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Every view below must exist in home_item_user for the same reason as the ad banner.
         */
        private val avatarView: ImageView = itemView.findViewById(R.id.avatar)!!
        private val nameView: TextView = itemView.findViewById(R.id.home_tv_name)!!
        private val vipView: View = itemView.findViewById(R.id.vVip)!!
        private val infoView: ShapeTextView = itemView.findViewById(R.id.home_tv_info)!!
        private val info2View: TextView = itemView.findViewById(R.id.home_tv_info2)!!
        private val info3View: TextView = itemView.findViewById(R.id.home_tv_info3)!!
        private val signView: TextView = itemView.findViewById(R.id.home_tv_sign)!!
        private val voiceSignView: VoiceSignView = itemView.findViewById(R.id.home_voice_sign)!!
        private val realPersonView: ImageView = itemView.findViewById(R.id.home_iv_real_person)!!
        private val accostButton: ImageView = itemView.findViewById(R.id.home_btn_accost)!!
        private val chatButton: ImageView = itemView.findViewById(R.id.home_btn_chat)!!
        private val videoView: SimpleVideoView = itemView.findViewById(R.id.home_video)!!
        private val onlineStatusView: TextView = itemView.findViewById<TextView>(R.id.tv_online_status)!!
        /** 当前项关联的数据 */
        private var item: HomeItemBean? = null

        /**
         * The avatar covers the video until the first frame is rendered and comes back if the
         * player reports an error.
         */
        private val playerStateListener: SimpleMediaListener = object : SimpleMediaListener() {
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                avatarView.visibility = View.GONE
            }

            override fun onStateError(what: Int, extra: Int) {
                super.onStateError(what, extra)
                avatarView.visibility = View.VISIBLE
            }
        }

        init {
            // On detach, only this holder's video stops; the adapter's playingHolder and
            // playingIndex keep their values.
            videoView.setDetachHandler(object : PlayerDetachListener {
                override fun onAttached(vp: SimpleVideoPlay) {}
                override fun onDetached(vp: SimpleVideoPlay) {
                    stopVideo()
                }
            })
            videoView.setPlayerListener(playerStateListener)

            chatButton.setOnClickListener {
                val context = this@HomeAdapter.context ?: return@setOnClickListener
                val data = getItem(adapterPosition) ?: return@setOnClickListener
                // A row with a null uid throws here.
                ChatLauncher.startChat(context, data.uid!!, data.nickName, data.avatarSrc)
            }

            itemView.setOnClickListener {
                context?.let { c ->
                    val data = getItem(adapterPosition)
                    // data can be null here, and then a null uid is passed on.
                    UserSpaceActivity.start(c, data?.uid)
                    // The callback is registered on each click. It marks the item as accosted and
                    // rebinds the row where the item is when the callback runs.
                    UserSpaceActivity.setCallback {
                        data?.isAccosted = 1
                        // indexOf matches by equality; when the item is no longer in the list it
                        // returns -1 and no row is rebound.
                        getDatas().indexOf(data).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
                    }
                }
            }

            accostButton.setOnClickListener {
                val data = getItem(adapterPosition) ?: return@setOnClickListener
                // The button stays disabled while the request runs, which blocks repeat sends; the
                // callback enables it again whatever the outcome.
                accostButton.isEnabled = false
                AccostHelper.sendAccostTo(context, data.uid) { ok, _, code ->
                    accostButton.isEnabled = true
                    if (ok) {
                        // bind derives the buttons from isAccosted, so setting it keeps the chat
                        // button after the row is rebound.
                        data.isAccosted = 1
                        setViewVisible(accostButton, false)
                        setViewVisible(chatButton, true)
                    } else {
                        // On this failure code the row switches to chat just as on success, but
                        // isAccosted is left unchanged, so a later bind shows the accost button
                        // again.
                        if (code != null && code.getCode() == 3) {
                            setViewVisible(chatButton, true)
                            setViewVisible(accostButton, false)
                        }
                    }
                }
            }

            voiceSignView.setOnClickListener {
                v: View ->
                val player = obtainVoicePlayer() ?: return@setOnClickListener
                // Example: while row 3 is playing, tapping row 3 stops it; tapping row 6 stops row
                // 3, then starts row 6 and sets playingPosition to 6.
                if (player.isPlaying) {
                    // 同一个播放
                    if (adapterPosition == playingPosition) {
                        player.autoCompletion()
                        return@setOnClickListener
                    } else {
                        player.autoCompletion()
                    }
                }
                // Points the shared player at this row's voice view before starting it.
                player.setVoiceView(voiceSignView)
                player.start()
                playingPosition = adapterPosition
            }
        }

        /**
         * Holders are recycled, so every view is set on both branches; otherwise state from a
         * previous user would leak into this row.
         */
        override fun bind(data: HomeItemBean) {
            this.item = data
            ImageLoader.loadImage(data.avatarSrc, avatarView)
            nameView.text = data.nickName
            nameView.setTextColor(
                ColorHelper.getColor(
                    if (data.vip?.isVip == 1) R.color.user_nickname_vip else R.color.textPrimary
                )
            )
            vipView.visibility = if (data.vip?.isVip == 1) View.VISIBLE else View.GONE
            AgeGenderBadge.bind(infoView, data.gender, data.age)
            if (TextUtils.isEmpty(data.job)) {
                ViewVisibility.gone(info2View)
            } else {
                ViewVisibility.visible(info2View)
                info2View.text = data.job
            }
            // A height of 0 hides the height label.
            if (data.height == 0) {
                ViewVisibility.gone(info3View)
            } else {
                ViewVisibility.visible(info3View)
                info3View.text = data.heightStr()
            }
            val hasSignature = !TextUtils.isEmpty(data.signature)
            // A text signature takes precedence, and the voice signature shows only when there is
            // no text. reset clears playing state left over from a previously bound row.
            val hasVoiceSignature = !hasSignature && data.hasVoice()
            setViewVisible(voiceSignView, hasVoiceSignature)
            voiceSignView.reset()
            setViewVisible(signView, hasSignature)
            if (hasVoiceSignature) {
                voiceSignView.setVoiceSign(data.voiceSignature)
            } else if (hasSignature) {
                signView.text = data.signature
            }
            setViewVisible(realPersonView, data.isPersonAuth)
            // Only status values 1 and 2 show the online label; every other value hides it.
            if (data.status != 1 && data.status != 2) {
                onlineStatusView.visibility = View.GONE
            } else {
                onlineStatusView.visibility = View.VISIBLE
            }

            // Any non-zero isAccosted shows the chat button in place of the accost button.
            val hasChat: Boolean = data.isAccosted != 0
            setViewVisible(chatButton, hasChat)
            setViewVisible(accostButton, !hasChat)
        }

        fun getAvatarView() = avatarView
        fun getVoiceSignView() = voiceSignView

        fun playVideo() {
            // Does nothing when the item has no video source.
            val src = item?.videoShow?.src ?: return
            // If a frame is already rendered, the avatar hides at once; otherwise it waits for
            // onRenderedFirstFrame. The listener is set again on each play.
            if (videoView.isRendered()) {
                avatarView.visibility = View.GONE
            }
            videoView.setPlayerListener(playerStateListener)
            videoView.play(src)
        }

        fun stopVideo() {
            // The avatar is shown before stopping so that the card never displays an empty video
            // area.
            avatarView.visibility = View.VISIBLE
            videoView.stop()
        }
    }
}
