package com.bellenix.xunai.function.im.model

/** tips: why a refused call is refused. */
class VoiceCall(val isAllowCall: Boolean = false, val tips: String? = null)
