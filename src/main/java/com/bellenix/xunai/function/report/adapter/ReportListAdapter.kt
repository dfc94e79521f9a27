/*
 * Shows report records from ReportListViewModel in a RecyclerView, optionally followed by one
 * footer row. Positions below the view model's count become item rows, bound through
 * ReportItemViewHolder. The position after them is the footer, created as ReportEndViewHolder and
 * never bound.
 */
package com.bellenix.xunai.function.report.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bellenix.xunai.databinding.ItemReportDetailBinding
import com.bellenix.xunai.databinding.ItemReportEndBinding
import report.history.ReportActions
import com.bellenix.xunai.function.report.model.ReportListViewModel
import report.model.ReportScope

class ReportListAdapter(
    private val listViewModel: ReportListViewModel,
    private val reportSource: ReportScope,
    private val listener: ReportActions,
    private var showFooter: Boolean = false
) : RecyclerView.Adapter<ReportBaseViewHolder>() {

    companion object {
        // 类型定义
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }

    /**
     * Only stores the flag; the new value takes effect the next time RecyclerView asks for the
     * item count.
     */
    fun setShowFooter(showFooter: Boolean) {
        this.showFooter = showFooter
    }

    /**
     * With 5 records and the footer on, this returns 6; with the footer off, it returns 5.
     */
    override fun getItemCount(): Int {
        val dataCount = listViewModel.count()
        return dataCount + if (showFooter) 1 else 0
    }

    /**
     * Any position at or past the record count is the footer, so with 5 records, position 5 is the
     * footer row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= listViewModel.count()) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(
        holder: ReportBaseViewHolder,
        position: Int
    ) {
        // 只对 TYPE_ITEM 数据绑定
        if (getItemViewType(position) == TYPE_ITEM && holder is ReportItemViewHolder) {
            val bean = listViewModel.getItem(position)
            holder.bindItem(bean)
            holder.setListener(listener)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ReportBaseViewHolder {
        return when (viewType) {
            TYPE_FOOTER -> {
                val binding = ItemReportEndBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ReportEndViewHolder(binding.root)
            }

            else -> {
                val binding = ItemReportDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val holder = ReportItemViewHolder(binding.root)
                // The adapter's scope never changes, so each item holder gets it once here, before
                // its first bindItem.
                holder.setReportSource(reportSource)
                holder
            }
        }
    }
}
