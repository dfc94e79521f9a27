package com.bellenix.xunai.function.im.messages

/** A user announced "on TV" (the broadcast banner). */
class OnTVMessage(val uid: String? = null, val nickname: String? = null, val avatarSrc: String? = null, val content: String? = null)
