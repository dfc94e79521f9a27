/*
 * Shows one string per row in the tvInfo text of an inflated item binding, with the row count
 * taken from items.
 */
package com.bellenix.xunai.function.space.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.databinding.ItemUserspaceInfoBinding

class UserSpaceInfoAdapter : RecyclerView.Adapter<UserSpaceInfoAdapter.UserSpaceHolder>() {

    private var items: List<String>? = null

    override fun onBindViewHolder(holder: UserSpaceHolder, position: Int) {
        holder.binding.tvInfo.text = items?.get(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserSpaceHolder {
        return UserSpaceHolder(ItemUserspaceInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun getItemCount(): Int {
        // A null list shows no rows, so onBindViewHolder is never reached for it.
        return items?.size ?: 0
    }

    class UserSpaceHolder(val binding: ItemUserspaceInfoBinding) : RecyclerView.ViewHolder(binding.root)
}
