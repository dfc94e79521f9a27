package com.bellenix.xunai.function.im.event

/** The quick reply panel of the chat with target is no longer wanted. */
class HideQuickReplyEvent(val target: String)
