/*
 * Feeds a nullable list of withdraw items into RecyclerView rows. onCreateViewHolder inflates the
 * item layout, and VH attaches a data binding to it. onBindViewHolder then fills the row's image,
 * description and formatted score, and sets a row click handler. That handler passes clicks
 * through handleItemClick to whichever listener setOnItemClickListener stored last, so calling it
 * again replaces the earlier listener.
 */
package com.bellenix.xunai.function.withdraw.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.LayoutWithdrawItemBinding
import com.bellenix.xunai.function.withdraw.bean.WithdrawItem
import format.ScoreFormatter
import image.ImageLoader

/**
 * Item clicks are forwarded to an optional OnItemClickListener, and are ignored while none is
 * set.
 */
class WithdrawItemsAdapter : RecyclerView.Adapter<WithdrawItemsAdapter.VH> {
    private val context: Context
    private val items: List<WithdrawItem?>?
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View?, item: WithdrawItem?)
    }

    constructor(context: Context, items: List<WithdrawItem?>?) {
        this.context = context
        this.items = items
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VH {
        val view: View =
            LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_withdraw_item, viewGroup, false)
        return VH(view)
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        // getItemCount returns zero for a null list, so this call only runs when items is
        // non-null; the element itself may still be null.
        val currentItem = this.items?.get(position)
        // A null item or a null imgSrc gives an empty URL, which is still passed to the image
        // loader.
        var imageUrl: String = currentItem?.imgSrc ?: ""
        // Needs the inflated layout to be a data-binding layout; if bind returned null, `!!`
        // throws here.
        var imageView = vh.binding!!.imgSrc
        ImageLoader.getInstance().loadImage(imageUrl, imageView)
        vh.binding.description.text = "${currentItem?.description}"

        // A null item or null score is shown as a formatted 0.0, and the 积分 label follows the
        // number after a space.
        vh.binding.score.setText("${ScoreFormatter.format(currentItem?.score ?: 0.0)} 积分")
        // The lambda captures this bind call's position and item, and each rebind of the row
        // replaces it.
        vh.binding.root.setOnClickListener { v: View? ->
            handleItemClick(this, position, currentItem, v)
        }
    }

    override fun getItemCount(): Int {
        return this.items?.size ?: 0
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: LayoutWithdrawItemBinding?

        init {
            binding = DataBindingUtil.bind(itemView)
        }

    }

    private fun handleItemClick(
        adapter: WithdrawItemsAdapter,
        position: Int,
        currentItem: WithdrawItem?,
        v: View?,
    ) {
        if (adapter.listener != null) {
            adapter.listener!!.onItemClick(position, v, currentItem);
        }
    }

}
