/*
 * Data shapes for the report endpoints' JSON: list rows and pages, one report's detail wrapped
 * under detail, and the small answers to revoking, tips and submitting. Every field has a default,
 * so each class also gets a no-argument constructor; for example, reportType defaults to 7.
 */
package com.bellenix.xunai.function.report.request

import androidx.annotation.Keep

/** One report of the report-center lists (reportStatus codes: report.model.ReportStatus). */
@Keep
data class ReportItemBean(
    val id: String = "",
    val uid: String = "",
    val target_uid: String = "",
    val fromUser: String? = null,
    val toUser: String? = null,
    val reportAt: String? = null,
    val details: String? = null,
    val reportType: Int = 7,
    val reviewStatus: Int = 0,
    val processingResult: String? = null,
    val isUntenable: Int = 0,
    val chatCount: Int = 0,
    val chatContent: String? = null,
    val imgs: List<String> = emptyList(),
)

/** A page of reports: the rows and whether another page follows. */
@Keep
data class ReportListBean(val list: List<ReportItemBean>? = null, val hasMore: Boolean = false)

/** One report as the detail screen shows it. */
@Keep
data class ReportDetailBean(
    val uid: String = "",
    val target_uid: String = "",
    val toUser: String? = null,
    val reportAt: String? = null,
    val details: String? = null,
    val reportType: Int = 7,
    val reviewStatus: Int = 0,
    val processingResult: String? = null,
    val isUntenable: Int = 0,
    val chatCount: Int = 0,
    val chatContent: String? = null,
    val imgs: List<String>? = null,
)

/**
 * The detail endpoint's answer, with the report under its detail key, or null when absent.
 */
@Keep
data class ReportDetailRequestBean(val detail: ReportDetailBean? = null)

/**
 * The answer to revoking a report in ReportListViewModel.nolle, carrying the new processing
 * result.
 */
@Keep
data class ReportNolleResultBean(val processingResult: String? = null)

/** The tips shown above the report form. */
@Keep
data class ReportTipsBean(val tips: String? = null)

/** The server's answer to a submitted report. */
@Keep
data class ReportSubmitResultBean(val msg: String? = null)
