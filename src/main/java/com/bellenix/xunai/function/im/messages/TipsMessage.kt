package com.bellenix.xunai.function.im.messages

/** A grey tip line in a chat (HH:TipsMsg); content may hold HTML. */
class TipsMessage(val content: String? = null)
