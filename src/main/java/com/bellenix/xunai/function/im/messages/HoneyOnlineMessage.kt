package com.bellenix.xunai.function.im.messages

/** A close friend came online. */
class HoneyOnlineMessage(val uid: String = "", val faceUrl: String = "", val nickname: String = "", val content: String = "")
