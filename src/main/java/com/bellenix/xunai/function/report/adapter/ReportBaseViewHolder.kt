/*
 * Gives the report list's rows one common holder type, so one adapter can hold both report rows
 * and the end footer.
 */
package com.bellenix.xunai.function.report.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of the report list: a report (ReportItemViewHolder) or the end footer (ReportEndViewHolder). */
open class ReportBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/**
 * Adds nothing to the base class; its type alone marks the footer row.
 */
class ReportEndViewHolder(itemView: View) : ReportBaseViewHolder(itemView)
