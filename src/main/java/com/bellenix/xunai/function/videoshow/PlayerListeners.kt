/*
 * Keeps a video cell's cover image in step with its player: the cover hides when the first frame
 * renders and shows again on an error or a reset. PlayerListener routes those events through a
 * PlayerHolderCallback, which subclasses can override. ThumbPlayerListener toggles a single
 * ImageView directly.
 */
package com.bellenix.xunai.function.videoshow

import android.view.View
import android.widget.ImageView
import com.bellenix.xunai.function.videoshow.adapter.VideoListAdapter
import com.whodm.devkit.media.SimpleMediaListener

/** Told when a cell's video is on screen or gone. */
open class PlayerHolderCallback(private val holder: VideoListAdapter.ListViewHolder) {
    open fun onRendered() {
        holder.binding.ivThumb.visibility = View.GONE
    }

    open fun onStopped() {
        holder.binding.ivThumb.visibility = View.VISIBLE
    }
}

/** A grid cell's player events: the cover hides once a frame shows and returns when playing fails. */
class PlayerListener(
    private val holder: VideoListAdapter.ListViewHolder,
    private val callback: PlayerHolderCallback,
) : SimpleMediaListener() {
    override fun onRenderedFirstFrame() {
        callback.onRendered()
    }

    override fun onStateError(what: Int, extra: Int) {
        callback.onStopped()
    }

    override fun onReset() {
        callback.onStopped()
    }
}

/** A single preview's player events: the cover hides once a frame shows and returns when playing fails. */
class ThumbPlayerListener(private val thumb: ImageView) : SimpleMediaListener() {
    override fun onRenderedFirstFrame() {
        thumb.visibility = View.GONE
    }

    /**
     * There is no onReset override here, so a reset leaves the cover as it was.
     */
    override fun onStateError(what: Int, extra: Int) {
        thumb.visibility = View.VISIBLE
    }
}
