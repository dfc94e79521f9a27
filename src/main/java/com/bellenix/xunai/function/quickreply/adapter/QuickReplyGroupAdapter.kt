/*
 * Binds QuickReplyGroupModel rows in a ListAdapter whose DIFF callback compares groups by id and
 * by data-class equality, so a submitted list rebinds only the rows that changed. The click and
 * delete handlers are stored lambdas that are looked up at tap time, so setting or releasing them
 * also affects rows that are already bound.
 */
package com.bellenix.xunai.function.quickreply.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.databinding.LayoutItemQuickReplyTextBinding
import com.bellenix.xunai.function.quickreply.model.QuickReplyGroupModel
import com.njct.tcthl.R

/**
 * The quick-reply groups: each row shows the group's name, review state and messages, and a delete
 * button; tapping the row reports the group.
 */
class QuickReplyGroupAdapter : ListAdapter<QuickReplyGroupModel, QuickReplyGroupAdapter.GroupHolder>(DIFF) {

    /**
     * Nullable, so taps made after release do nothing.
     */
    private var onMenuDelete: ((QuickReplyGroupModel) -> Unit)? = null
    private var onGroupClick: ((QuickReplyGroupModel) -> Unit)? = null

    fun setOnMenuDeleteListener(listener: ((QuickReplyGroupModel) -> Unit)?) {
        onMenuDelete = listener
    }

    fun setOnGroupClickListener(listener: ((QuickReplyGroupModel) -> Unit)?) {
        onGroupClick = listener
    }

    /** Drops the listeners, which hold the screen. */
    fun release() {
        onMenuDelete = null
        onGroupClick = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder =
        GroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_quick_reply_group, parent, false))

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        val model = getItem(position)
        holder.name.text = model.groupName
        holder.status.text = holder.itemView.context.getString(
            when (model.statusCode) {
                1 -> R.string.qr_status_passed
                2 -> R.string.qr_status_refused
                else -> R.string.qr_status_reviewing
            }
        )
        // Holders are reused, so the previous group's message rows must be removed before this
        // group's rows are added.
        holder.items.removeAllViews()
        model.items.orEmpty().forEach { item ->
            val row = LayoutItemQuickReplyTextBinding.inflate(LayoutInflater.from(holder.itemView.context), holder.items, false)
            // Type 0 shows the audio length through the format string, type 2 shows a fixed
            // picture label, and any other type shows its text content.
            row.tvContent.text = when (item.type) {
                0 -> holder.itemView.context.getString(R.string.qr_item_audio, item.length)
                2 -> holder.itemView.context.getString(R.string.qr_item_pic)
                else -> item.content
            }
            holder.items.addView(row.root)
        }
        // The lambdas capture this binding's model and read the listener fields only when tapped.
        holder.itemView.setOnClickListener { onGroupClick?.invoke(model) }
        holder.delete.setOnClickListener { onMenuDelete?.invoke(model) }
    }

    class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertions fail as soon as the holder is created if the layout lacks one of
         * these views.
         */
        val name: TextView = view.findViewById(R.id.tv_group_name)!!
        val status: TextView = view.findViewById(R.id.tv_status)!!
        val items: LinearLayout = view.findViewById(R.id.ll_items)!!
        val delete: View = view.findViewById(R.id.tv_delete)!!
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<QuickReplyGroupModel>() {
            // Two groups that both have a null id count as the same item.
            override fun areItemsTheSame(oldItem: QuickReplyGroupModel, newItem: QuickReplyGroupModel) = oldItem.id == newItem.id
            // Data-class equality includes the items list, so a changed message also rebinds the
            // row.
            override fun areContentsTheSame(oldItem: QuickReplyGroupModel, newItem: QuickReplyGroupModel) = oldItem == newItem
        }
    }
}
