/*
 * Shows records about the user's invitees as plain text rows, each built in code as a padded
 * TextView. The list is set from outside and may be null, which counts as empty. A tap reports the
 * row's adapter position through the listener.
 */
package com.bellenix.xunai.function.friendprofit.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.function.friendprofit.bean.InviteeReportItem

/** Rows of records about the user's invitees: who, what, status and time; a tap reports its position. */
open class InviteesCommonAdapter : RecyclerView.Adapter<InviteesCommonAdapter.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * This stays null until setDataList is called, so getItemCount returns 0 and no row is bound.
     */
    private var dataList: List<InviteeReportItem>? = null
    private var listener: OnItemClickListener? = null

    fun getDataList(): List<InviteeReportItem>? = dataList

    /**
     * Only the reference is replaced. The caller must notify the adapter for the rows to change.
     */
    fun setDataList(list: List<InviteeReportItem>?) {
        dataList = list
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = dataList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        // The values are pixels, because setPadding takes pixels.
        text.setPadding(32, 24, 32, 24)
        text.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The !! holds because rows exist only when getItemCount saw a non-null list.
        val item = dataList!![position]
        // Line one is nickname and content, line two is status and time. Missing parts show as
        // empty.
        holder.text.text = "${item.nickname.orEmpty()}  ${item.content.orEmpty()}\n${item.status.orEmpty()}  ${item.time.orEmpty()}"
        // The position is read at click time, so it is still right after rows move. A holder that
        // has left the adapter reports RecyclerView.NO_POSITION (-1).
        holder.text.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
    }
}

/** The complaints about the user's invitees. */
class InviteesComplaitAdapter : InviteesCommonAdapter()

/** The punishments of the user's invitees. */
class InviteesPunishAdapter : InviteesCommonAdapter()
