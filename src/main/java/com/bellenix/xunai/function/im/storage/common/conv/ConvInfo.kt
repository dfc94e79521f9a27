/*
 * Nested data classes for one conversation list row. Every field has a default, so ConvInfo()
 * builds an empty row.
 */
package com.bellenix.xunai.function.im.storage.common.conv

/**
 * What the conversation list shows of a peer besides the IM conversation: the server's remark,
 * online state and intimacy, wealth level, interaction and VIP flags, and the local warning class.
 */
data class ConvInfo(
    val targetUid: String = "",
    val remarkName: String? = null,
    val classifications: Classifications = Classifications(),
    val onlineAndIntimacy: OnlineAndIntimacy = OnlineAndIntimacy(),
    val wealthLevelSrc: String? = null,
    val isInteractive: Int = 0,
    val vip: Vip? = null,
) {
    /**
     * Every field defaults to absent, so a peer whose state was never read has a null onlineStatus
     * rather than an offline one.
     */
    data class OnlineAndIntimacy(
        val intimacyIconSrc: String? = null,
        val intimacy: String? = null,
        /** When the online state was read, in ms. */
        val updateTimestamp: Long = 0L,
        /** 1 online. */
        val onlineStatus: Int? = null,
    )

    /**
     * isVip is an int flag, 0 by default.
     */
    data class Vip(val isVip: Int = 0)
}
