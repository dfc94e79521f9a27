package com.bellenix.xunai.function.quickreply.model

import androidx.annotation.Keep

/**
 * One reply of a quick-reply group as the chat sends it. messageType: 0 voice (voiceSrc,
 * voiceDuration in ms), 1 text (content), 2 picture (imgSrc).
 */
@Keep
class QuickReplyModel(
    val messageType: Int = 1,
    val content: String = "",
    val imgSrc: String? = null,
    val voiceSrc: String? = null,
    val voiceDuration: Long = 0,
)
