/*
 * Shows video show items as a list of cells and reports taps by item position. Each holder records
 * the position it was last bound to in itemPosition. The click listener and
 * VideoShowFullActivity.playPage read that value instead of the adapter position.
 */
package com.bellenix.xunai.function.videoshow.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.databinding.ItemVideoShowBinding
import com.bellenix.xunai.function.videoshow.model.VideoShowItem
import image.ImageLoader

/** The video show grid: each cell the user's cover (the video plays over it), name and online mark. */
class VideoListAdapter(private val items: List<VideoShowItem>) : RecyclerView.Adapter<VideoListAdapter.ListViewHolder>() {
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val holder = ListViewHolder(ItemVideoShowBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        // The list finds each cell's holder by its tag.
        holder.itemView.tag = holder
        // Set once per holder. It reads itemPosition at tap time, so it reports whichever item the
        // holder was last bound to, and it does nothing without a listener.
        holder.itemView.setOnClickListener { listener?.onClick(holder.itemPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val item = items[position]
        holder.itemPosition = position
        // A recycled holder may still be playing its previous item, so it is stopped and its cover
        // shown before the new data goes in.
        holder.binding.videoShow.stop()
        holder.binding.ivThumb.visibility = View.VISIBLE
        ImageLoader.loadImage(item.videoShow?.callImgSrc, holder.binding.ivThumb)
        holder.binding.tvName.text = item.nickName
        holder.binding.onlineStatus.visibility = if (item.isOnline) View.VISIBLE else View.GONE
    }

    class ListViewHolder(val binding: ItemVideoShowBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds NO_POSITION until the first bind.
         */
        var itemPosition = RecyclerView.NO_POSITION
    }
}
