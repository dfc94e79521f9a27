package com.bellenix.xunai.function.friendprofit.bean

/** The invite-profit dashboard (InviteProfitRequest). */
data class InviteProfit(
    val onGiftTV: String? = null,
    val promotionLevel: String? = null,
    val complaintCount: Int = 0,
    val punishCount: Int = 0,
    val riskCount: Int = 0,
    val totalInviteScore: String? = null,
    val todayInviteProfit: ProfitCount? = null,
    val yesterdayInviteProfit: ProfitCount? = null,
    val thisWeekInviteProfit: ProfitCount? = null,
    val thisMonthInviteProfit: ProfitCount? = null,
    val todayChargeProfit: ProfitCount? = null,
    val thisMonthChargeProfit: ProfitCount? = null,
    val lastMonthChargeProfit: ProfitCount? = null,
    val inviteFriendNumber: Int = 0,
    val thisMonthAddInviteNumber: Int = 0,
    val invitePerson: InvitePerson? = null,
)

/** A profit over a period and how many friends gave it. */
data class ProfitCount(val score: String? = null, val number: Int? = null)

/** Progress toward the next invite goal; tips explains it. */
data class InvitePerson(val current: Int = 0, val total: Int = 0, val tips: String? = null)
