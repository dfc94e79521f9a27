package com.bellenix.xunai.function.im.event

import message.ChatMessage

/** A custom message received (or sent) that screens react to, e.g. a gift. */
class IMessageEvent(val iMessage: ChatMessage, val isReceived: Boolean)
