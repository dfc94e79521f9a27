/*
 * Holds pages of complaints about and punishments of the user's invitees, grouped by day, with a
 * summary of counts. nextPage and isLastPage drive loading the next page.
 */
package com.bellenix.xunai.function.friendprofit.bean

/** A page of complaints about the user's invitees, by day, with the month's counts. */
data class InviteeReportListBean(
    val list: List<InviteeRecordDay>? = null,
    val nextPage: Int = 0,
    val isLastPage: Boolean = true,
    val summary: InviteeReportSummary? = null,
)

/** A page of punishments of the user's invitees, by day, with the month's counts. */
data class InviteePunishListBean(
    val list: List<InviteeRecordDay>? = null,
    val nextPage: Int = 0,
    val isLastPage: Boolean = true,
    val summary: InviteePunishSummary? = null,
)

/**
 * One day's section: its label and the records listed under it.
 */
data class InviteeRecordDay(val day: String? = null, val records: List<InviteeReportItem>? = null)

/** One complaint or punishment; day is the section it was listed under. */
data class InviteeReportItem(
    val id: String? = null,
    val nickname: String? = null,
    val content: String? = null,
    val status: String? = null,
    val time: String? = null,
    var day: String? = null,
)

/**
 * Complaint counts for the month: the total and how many have each outcome.
 */
data class InviteeReportSummary(
    val sum: Int = 0,
    val established: Int = 0,
    val notEstablished: Int = 0,
    val underReview: Int = 0,
    val revoked: Int = 0,
)

/**
 * Punishment counts for the month, one per kind of punishment.
 */
data class InviteePunishSummary(val banned: Int = 0, val silenced: Int = 0, val forbiddenCall: Int = 0)
