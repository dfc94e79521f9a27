/*
 * Drives a photo wall whose first slot can be an autoplaying video, followed by an optional cover
 * image and then the photos. Item counts, view types and bind positions all hinge on hasVideo()
 * and coverUrl, so setVideoShow notifies position 0 to keep them in step. The one video ViewHolder
 * lives in videoHolder and is handed back through a view cache. Lifecycle events, attach and
 * detach, and show and hide drive its playback.
 */
package com.bellenix.xunai.function.space.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.njct.tcthl.R
import com.bellenix.xunai.common.bean.VideoShow
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import com.bellenix.xunai.function.videoshow.VideoShowFullActivity
import com.bellenix.xunai.function.videoshow.view.SimpleVideoView
import com.whodm.devkit.media.SimpleMediaListener
import image.ImageLoader
import log.Logger

/**
 * Item order is [video?][cover?][photos]…. For example, 3 photos with a cover and a video give 5
 * items.
 */
class UserSpacePhotoWallAdapter(
    private var uid: String,
    private var coverUrl: String? = null,
    private var photos: List<PhotoWallBean>? = null,
) : RecyclerView.Adapter<UserSpacePhotoWallAdapter.ViewHolder>(), LifecycleObserver {

    /**
     * Source for the video slot; it only counts as an item while hasVideo is true.
     */
    private var videoShow: VideoShow? = null
    private var isEnabled = true
    /**
     * The single video holder, set in onCreateViewHolder and returned by the view cache extension.
     * Pause, resume, hide and show act only on it.
     */
    private var videoHolder: ViewHolder? = null
    /**
     * True while the video slot is on screen; onResume and show only restart playback then.
     */
    private var isAttached = false
    private var isVisibleToUser = true
    private var isDestroyed = false

    private fun hasVideo(): Boolean {
        return videoShow?.hasVideo == true
    }

    fun getUid(): String {
        return uid
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        videoHolder?.pauseVideo()
    }

    /**
     * A lifecycle resume restarts playback only while the slot is attached, so an off-screen
     * player stays paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        if (isAttached) {
            videoHolder?.resumeVideo()
        }
    }

    /**
     * Matches the positions onBindViewHolder uses. A video adds one slot at 0, and a non-null
     * cover adds one right after it.
     */
    override fun getItemCount(): Int {
        var count = photos?.size ?: 0
        if (coverUrl != null) {
            count++
        }
        if (hasVideo()) {
            count++
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 marks the video slot, which onCreateViewHolder and the view cache key on. Every
        // other position is type 0.
        if (position == 0 && hasVideo()) {
            return 1
        }
        return 0
    }

    /**
     * A negative or out-of-range index returns null, so onBindViewHolder loads nothing instead of
     * throwing.
     */
    fun getPhotoUrl(index: Int): String? {
        if (photos != null && index >= 0 && index < photos!!.size) {
            return photos!![index].photo_url
        }
        return null
    }

    fun getVideoShow(): VideoShow? {
        return videoShow
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.isVideoSlot()) {
            holder.bindVideo()
        } else {
            // With a video and a cover, position 1 is the cover and position 2 maps to photo 0 (2
            // - 1 - 1). With neither, position n is photo n.
            val videoSlotCount = if (hasVideo()) 1 else 0
            var url: String? = coverUrl
            if (url == null) {
                url = getPhotoUrl(position - videoSlotCount)
            } else if (position != videoSlotCount) {
                url = getPhotoUrl(position - 1 - videoSlotCount)
            }

            // A null url skips loading, so the view keeps its current image.
            if (url != null) {
                ImageLoader.load(url, holder.getPhotoView())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_space_photowall_item, parent, false)
        val holder = ViewHolder(view, viewType == 1)
        // Each new type-1 holder replaces videoHolder, so only the latest one gets lifecycle and
        // show/hide calls.
        if (holder.isVideoSlot()) {
            videoHolder = holder
        }
        return holder
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Type-1 views are never pooled. The extension below returns videoHolder's view for type 1
        // instead, so the same player is reused rather than recreated.
        recyclerView.recycledViewPool.setMaxRecycledViews(1, 0)
        recyclerView.setViewCacheExtension(object : RecyclerView.ViewCacheExtension() {
            override fun getViewForPositionAndType(recycler: RecyclerView.Recycler, position: Int, type: Int): View? {
                Logger.log("ViewCacheExtension: $position-$type")
                return if (type == 1) videoHolder?.itemView else null
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // 防止onDestroy被重复重复调用
        if (isDestroyed) return
        isDestroyed = true
        // Releases the player and drops both references, so later pause, resume or show calls do
        // nothing.
        videoHolder?.getVideoView()?.release()
        videoHolder?.setVideoView(null)
        videoHolder = null
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.isVideoSlot()) {
            isAttached = true

            // playVideo runs only while the wall is visible, but resumeVideo runs on every attach.
            if (isEnabled) {
                if (isVisibleToUser) {
                    holder.playVideo()
                }
                holder.resumeVideo()
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.isVideoSlot()) {
            isAttached = false
            // Detaching pauses rather than stops, so a later attach can resume.
            holder.pauseVideo()
        }
    }

    /**
     * Stops rather than pauses; show then calls playVideo, and only if the slot is attached.
     */
    fun hide() {
        isVisibleToUser = false
        videoHolder?.stopVideo()
    }

    fun show() {
        isVisibleToUser = true
        if (isAttached) {
            videoHolder?.playVideo()
        }
    }

    /**
     * These setters send no change notifications. The caller must notify the adapter after
     * changing photos or the cover, since both change getItemCount.
     */
    fun setPhotos(photos: List<PhotoWallBean>?) {
        this.photos = photos
    }

    fun setCoverUrl(coverUrl: String?) {
        this.coverUrl = coverUrl
    }

    fun setUid(uid: String) {
        this.uid = uid
    }

    fun setVideoShow(videoShow: VideoShow?) {
        // Position 0 is only inserted for a VideoShow with a video, or changed when the current
        // value had one. One without a video is ignored, and null only removes position 0 when
        // the current value had a video. These notifications must match getItemCount, which
        // counts the slot through hasVideo.
        if (this.videoShow == videoShow) return
        if (videoShow == null) {
            if (this.videoShow!!.hasVideo) {
                this.videoShow = null
                notifyItemRemoved(0)
            }
        } else if (videoShow.hasVideo) {
            val hadVideo = hasVideo()
            this.videoShow = videoShow
            if (hadVideo) notifyItemChanged(0) else notifyItemInserted(0)
        }
    }

    /**
     * isVideoSlot fixes a holder's role at creation, and photo holders ignore every video call.
     */
    inner class ViewHolder(itemView: View, private val isVideoSlot: Boolean) : RecyclerView.ViewHolder(itemView) {

        private val maxPlayCount = 2
        private val photoView: ImageView = itemView.findViewById(R.id.space_photo)
        private var videoView: SimpleVideoView? = null
        private var playCount = 0

        init {
            if (isVideoSlot) {
                Logger.log("init VideoView")
                videoView = itemView.findViewById(R.id.space_video)
                videoView?.run {
                    setSimplePolicy(3)
                    setOnClickListener { openVideo(it) }
                    setPlayerListener(object : SimpleMediaListener() {
                        override fun onRenderedFirstFrame() {
                            super.onRenderedFirstFrame()
                            // A source that plays resets the retry count.
                            playCount = 0
                            // 播放的时候，把封面藏起来
                            photoView.postDelayed({ hidePhotoView() }, 200)
                        }

                        override fun onStatePreparing() {
                            super.onStatePreparing()
                            // On error, the listener calls bindVideo again; playCount limits these
                            // retries until a frame is rendered.
                            videoView?.visibility = View.VISIBLE
                        }

                        override fun onStateError(state: Int, type: Int) {
                            super.onStateError(state, type)
                            bindVideo()
                        }
                    })
                }
            }
        }

        private fun hidePhotoView() {
            photoView.visibility = View.INVISIBLE
        }

        fun getPhotoView(): ImageView {
            return photoView
        }

        fun isVideoSlot(): Boolean {
            return isVideoSlot
        }

        fun getVideoView(): SimpleVideoView? {
            return videoView
        }

        fun pauseVideo() {
            if (isVideoSlot) {
                videoView?.pause()
            }
        }

        fun stopVideo() {
            if (isVideoSlot) {
                videoView?.stop()
            }
        }

        fun resumeVideo() {
            if (isVideoSlot) {
                videoView?.resume()
            }
        }

        fun bindVideo() {
            // Reads the adapter's current videoShow; with none, not even the cover is loaded.
            val videoShow = videoShow
            if (videoShow == null) {
                return
            }
            // The cover loads on every call, retries included, so it shows until a frame renders.
            ImageLoader.load(videoShow.cover, photoView)

            // 视频地址为空，或者达到最大播放次数，
            // 不再继续播放
            if (videoShow.src == null || isDestroyed) {
                return
            }
            // playCount starts at 0 and each try adds one. setDataSource runs at counts 0, 1 and
            // 2, and the call at 3 stops, giving three tries in all until onRenderedFirstFrame
            // resets the count.
            if (playCount > maxPlayCount) {
                return
            }
            playCount++
            videoView?.setDataSource(videoShow.src, true, true)
        }

        fun playVideo() {
            if (isVideoSlot) {
                videoView?.play()
            }
        }

        fun setVideoView(videoView: SimpleVideoView?) {
            this.videoView = videoView
        }
    }

    /**
     * Tapping the video opens the full-screen video screen for this adapter's uid.
     */
    private fun openVideo(view: View) {
        VideoShowFullActivity.start(view.context, uid)
    }

    companion object {
        const val SPAN_COUNT = 8
    }
}
