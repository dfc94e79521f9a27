/*
 * Lists VIP privileges, with each row showing an icon loaded through ImageLoader plus a title and
 * a description. Rows are matched by title when a new list is submitted. They are treated as
 * unchanged when their toString strings are equal.
 */
package com.bellenix.xunai.function.charge.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.databinding.ItemVipPrivilegeBinding
import com.bellenix.xunai.function.charge.bean.VipPrivilege
import image.ImageLoader

class VipPrivilegeAdapter: ListAdapter<VipPrivilege, VipPrivilegeAdapter.VH>(object:DiffUtil.ItemCallback<VipPrivilege>(){
    override fun areItemsTheSame(oldItem: VipPrivilege, newItem: VipPrivilege): Boolean {
        // Two privileges with the same title are treated as one row, so duplicate titles in a list
        // are diffed as the same item.
        return oldItem.title == newItem.title
    }

    override fun areContentsTheSame(oldItem: VipPrivilege, newItem: VipPrivilege): Boolean {
        return oldItem.toString() == newItem.toString()
    }
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.getContext())
        return VH(ItemVipPrivilegeBinding.inflate(inflater, parent, false))
    }


    override fun onBindViewHolder(holder: VH, position: Int) {
        val privilege = getItem(position)
        holder.binding.run{
            // The icon is loaded on every bind, which replaces whatever image a recycled holder
            // last showed.
            ImageLoader.getInstance().load(privilege.icon, ivIcon)
            tvTitle.text = privilege.title
            tvDesc.text = privilege.desc
        }
    }

    class VH(val binding: ItemVipPrivilegeBinding) : RecyclerView.ViewHolder(binding.root)
}
