package com.bellenix.xunai.function.im.messages

/** A notice from the system (HH:NotifyInfoMessage), previewed as "[notifyMsg]". */
class NotifyInfoMessage(val notifyMsg: String? = null)
