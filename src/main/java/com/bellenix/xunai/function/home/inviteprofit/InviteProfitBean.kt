/*
 * Parsed data of the invite profit list. Every field is nullable, defaults to null, and keeps the
 * profit as the text sent.
 */
package com.bellenix.xunai.function.home.inviteprofit

/** The invite profit broadcast: the inviters ranked by what their invitees brought them. */
class InviteProfitBean(var ranks: List<Rank>? = null) {
    class Rank(var avatar: String? = null, var totalInviteProfit: String? = null)
}
