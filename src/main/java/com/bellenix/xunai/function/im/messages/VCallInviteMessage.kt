package com.bellenix.xunai.function.im.messages

/** The server recommends a video call; source names where it came from. */
class VCallInviteMessage(val source: Int = 0)
