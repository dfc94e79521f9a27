package com.bellenix.xunai.function.im.messages

/** Asks the chat with targetUid to offer following (scene 1). */
class AttentionPopMessage(val targetUid: String? = null, val scene: Int = 0)
