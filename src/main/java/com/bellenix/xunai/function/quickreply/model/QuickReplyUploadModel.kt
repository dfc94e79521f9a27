package com.bellenix.xunai.function.quickreply.model

import androidx.annotation.Keep

/**
 * One message of a quick-reply group. type: 0 audio (filePath = the recording's name, remoteUrl = its
 * uploaded path, length in seconds), 1 text (content), 2 picture (uuid, width, height).
 */
@Keep
data class QuickReplyUploadModel(
    val type: Int,
    val filePath: String? = null,
    val remoteUrl: String? = null,
    val length: Int = 0,
    val content: String? = null,
    val uuid: String? = null,
    val width: Int = 0,
    val height: Int = 0
)
