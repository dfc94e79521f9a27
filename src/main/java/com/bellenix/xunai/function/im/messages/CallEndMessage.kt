package com.bellenix.xunai.function.im.messages

/** The end of an audio or video call (HH:CallEndTipsMsg); callType is a TUICalling.Type ordinal. */
class CallEndMessage(val callType: Int = 0)
