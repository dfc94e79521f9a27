package com.bellenix.xunai.function.im.messages

/** The server marks a chat partner uid: flag 1 greeted, anything else replied. */
class HasSentTagMessage(val uid: String? = null, val flag: Int? = null)
