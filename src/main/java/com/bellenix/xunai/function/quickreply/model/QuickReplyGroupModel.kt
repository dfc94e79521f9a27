package com.bellenix.xunai.function.quickreply.model

import androidx.annotation.Keep

/**
 * A quick-reply group as the server lists it. statusCode: 0 in review, 1 approved, 2 refused (statusMsg
 * says why); isHighQuality 1 marks a high-quality group.
 */
@Keep
data class QuickReplyGroupModel(
    val id: String? = null,
    val groupName: String? = null,
    val statusCode: Int = 0,
    val statusMsg: String? = null,
    val isHighQuality: Int = 0,
    val items: List<QuickReplyUploadModel>? = null
)
