/*
 * Shows VIP purchase options in a RecyclerView, with one option marked as selected. Rows are
 * matched by month when diffing. A tap clears the selected flag on every item in the current list,
 * sets it on the tapped item and reports the position and view to itemClickListener. It then
 * rebinds all rows, so each view's selected state follows its item's flag.
 */
package com.bellenix.xunai.function.charge.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.databinding.ItemChargeVipGoodsBinding
import com.bellenix.xunai.function.charge.bean.VipGoods
import util.ViewClickUtils

class ChargeVipAdapter : ListAdapter<VipGoods, ChargeVipAdapter.VH>(object:DiffUtil.ItemCallback<VipGoods>(){
    override fun areItemsTheSame(oldItem: VipGoods, newItem: VipGoods): Boolean {
        return oldItem.month == newItem.month
    }

    override fun areContentsTheSame(oldItem: VipGoods, newItem: VipGoods): Boolean {
        // Contents count as unchanged when the two toString strings are equal, so a field that
        // toString leaves out will not trigger a rebind.
        return oldItem.toString() == newItem.toString()
    }
}) {
    // Called after the selection has already moved; by default it does nothing.
    var itemClickListener: (position: Int, view: View) -> Unit = { _, _ -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        return VH(ItemChargeVipGoodsBinding.inflate(inflater, parent, false))
    }


    override fun onBindViewHolder(holder: VH, position: Int) {
        val goods = getItem(position)
        holder.binding.run {
            ViewClickUtils.setThrottledClickListener(root) {
                clearSelection()
                goods.selected = true
                itemClickListener(position, root)
                // The flags were changed on the existing objects rather than through submitList,
                // so DiffUtil sees no change, and a full refresh is what redraws both the old and
                // the new selected rows.
                notifyDataSetChanged()
            }
            root.isSelected = goods.selected
            tvTitle.isSelected = goods.selected
            tvMonth.isSelected = goods.selected
            tvPrice.isSelected = goods.selected
            tvOriginPrice.isSelected = goods.selected
            tvSaveMoney.isSelected = goods.selected

            tvTitle.text = goods.title
            tvMonth.text = goods.monthStr
            tvPrice.text = "￥${goods.price}"
            tvOriginPrice.text = goods.originPrice
            // The strike-through is added with or, which keeps the view's other paint flags.
            tvOriginPrice.paintFlags = tvOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvSaveMoney.text = goods.saveMoney
        }
    }

    private fun clearSelection() {
        currentList.forEach{ goods ->
            goods.selected = false
        }
    }

    class VH(val binding: ItemChargeVipGoodsBinding) : RecyclerView.ViewHolder(binding.root)
}
