package com.bellenix.xunai.function.im.model

/** tips: why a refused call is refused. */
class VideoCall(val isAllowCall: Boolean = false, val tips: String? = null)
