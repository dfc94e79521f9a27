/*
 * Shows exchange items in a RecyclerView list, with each row showing an image, a description and a
 * score. onCreateViewHolder inflates the row layout, VH holds its data binding, and
 * onBindViewHolder fills the row from the list by position. A tap on a row is passed to one
 * optional listener. A null list is treated as empty.
 */
package com.bellenix.xunai.function.exchange.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.LayoutExchangeItemBinding
import com.bellenix.xunai.function.exchange.bean.ExchangeItem
import format.ScoreFormatter
import image.ImageLoader

class ExchangeItemsAdapter(private val mContext: Context, private val items: MutableList<ExchangeItem>?) : RecyclerView.Adapter<ExchangeItemsAdapter.VH>() {

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * onBindViewHolder dereferences this binding with !!, so a row layout that yields no
         * binding here would crash at bind time.
         */
        private val binding: LayoutExchangeItemBinding? = DataBindingUtil.bind(itemView)

        fun getBinding(): LayoutExchangeItemBinding? {
            return binding
        }
    }

    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View, item: ExchangeItem?)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VH {
        val view: View =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_exchange_item, viewGroup, false)
        return VH(view)
    }

    override fun onBindViewHolder(vh: VH, position: Int) {
        // getItemCount returns 0 for a null list, so no row is bound then; item stays nullable
        // only because of the list's type.
        val item = items?.get(position)
        ImageLoader.getInstance().load(item?.imgSrc ?: "", vh.getBinding()!!.ivImage)
        vh.getBinding()!!.tvDescription.text = "" + item?.description
        // A missing score is formatted as 0.0, and the points label is appended after a space.
        vh.getBinding()!!.tvScore.text = "" + ScoreFormatter.format(item?.score ?: 0.0) + " 积分"
        vh.getBinding()!!.root.setOnClickListener {
            // The position passed to the listener is the one captured when this row was last
            // bound.
            listener?.onItemClick(position, it, item)
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Only one listener is kept; a later call replaces it, and passing null stops click reporting.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
