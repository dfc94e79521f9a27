/*
 * Carries one chat record: sender uid, record type, timestamp, content and a duration that
 * defaults to 0.
 */
package com.bellenix.xunai.function.report.request

import androidx.annotation.Keep
import chatrecord.ChatRecordType

@Keep
data class ChatRecordBean(
    val uid: String,
    val type: ChatRecordType,
    val time: Long,
    val content: String,
    val duration: Int = 0,
)
