/*
 * Shows invite-profit ranks in a horizontal list, with each row giving a rank's total invite
 * profit and its avatar loaded as a circle. Up to four ranks are listed once. With more, the count
 * becomes Int.MAX_VALUE and positions wrap onto the list, so the rows repeat without end.
 */
package com.bellenix.xunai.function.home.inviteprofit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.njct.tcthl.R
import com.bellenix.xunai.view.RoundedImageView
import image.ImageLoader

class InviteProfitAdapter(val ranks: List<InviteProfitBean.Rank>? = null) :
    RecyclerView.Adapter<InviteProfitAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ranks = ranks ?: return
        // Positions wrap by modulo, so position 7 with 6 ranks binds ranks[1]. The size is never
        // zero here, because an empty list gives a count of 0 and nothing is bound.
        holder.bind(ranks[position % ranks.size])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.invite_profit_dialog_item, parent,false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        val ranks = ranks ?: return 0

        if (ranks.size <= 4){
            return ranks.size
        }
        // More than four ranks are shown as an endless loop
        return Int.MAX_VALUE
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val profitText: TextView = itemView.findViewById(R.id.tv_profit)!!
        private val avatarView: RoundedImageView = itemView.findViewById(R.id.iv_avatar)!!
        fun bind(rank: InviteProfitBean.Rank?) {
            // A null rank leaves the recycled row showing whatever it held before.
            rank ?: return
            profitText.text = rank.totalInviteProfit
            ImageLoader.loadCircleHead(rank.avatar, avatarView)
        }
    }
}
