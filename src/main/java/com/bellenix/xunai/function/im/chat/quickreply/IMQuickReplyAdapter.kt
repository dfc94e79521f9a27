/*
 * Shows quick-reply strings in a RecyclerView and reports each tap with the row position and its
 * text. setItems replaces the list and setEnabled switches every cell on or off. Both redraw the
 * whole list through notifyDataSetChanged.
 */
package com.bellenix.xunai.function.im.chat.quickreply

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.databinding.LayoutImQuickReplyCellBinding
import log.Logger

class IMQuickReplyAdapter(
    private val onItemClick: (position: Int, content: String) -> Unit
) : RecyclerView.Adapter<IMQuickReplyAdapter.VH>() {
    private var items: List<String>? = null
    private val TAG = IMQuickReplyAdapter::class.java.simpleName
    private var enabled = true

    class VH(val binding: LayoutImQuickReplyCellBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = LayoutImQuickReplyCellBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        val vh = VH(binding)
        binding.tvContent.setOnClickListener {
            // layoutPosition is read when the tap happens, not when the row is bound, so the
            // reported position matches the row as it is laid out now. It is -1 when the holder
            // has no position, which the range check rejects.
            val position = vh.layoutPosition
            if (items != null && (position < 0 || position >= items!!.size)) {
                Logger.d(TAG, "position $position out of bounds")
                return@setOnClickListener
            }
            onItemClick(position, items?.get(position) ?: "")
        }
        return vh
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun setEnabled(enabled: Boolean) {
        // Only a real change triggers the full rebind, so repeated calls with the same value do
        // nothing.
        if (this.enabled != enabled) {
            this.enabled = enabled
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The !! holds because getItemCount returns 0 until setItems is called, so no row is bound
        // while items is null.
        val item = items!![position]
        val tv = holder.binding.tvContent
        tv.text = item
        tv.isEnabled = enabled
    }

    fun setItems(data: List<String>) {
        this.items = data
        notifyDataSetChanged()
    }
}
