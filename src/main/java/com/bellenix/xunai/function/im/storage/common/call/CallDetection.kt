package com.bellenix.xunai.function.im.storage.common.call

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Face-detection counts of one call, kept until the server has them. */
@Entity(tableName = "call_detection")
data class CallDetection(
    @PrimaryKey val callId: String,
    val targetUid: String,
    val detectionTimes: Int,
    val notAppearanceTimes: Int
)
