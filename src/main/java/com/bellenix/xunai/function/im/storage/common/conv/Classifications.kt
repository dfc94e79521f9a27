package com.bellenix.xunai.function.im.storage.common.conv

/**
 * The warning class of a conversation's messages (level 10 warned, 20 muted, 25 greeting deleted,
 * 30 reported; 0 none): id and msgTimestamp of the message that set it.
 */
data class Classifications(
    val id: String? = null,
    val level: Int = 0,
    val msgTimestamp: Long = 0L,
    val updateTimestamp: Long = 0L,
)
