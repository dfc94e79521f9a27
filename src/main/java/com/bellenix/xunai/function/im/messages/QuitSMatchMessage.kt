package com.bellenix.xunai.function.im.messages

/** The server ended the speed match; msg is shown to the user. */
class QuitSMatchMessage(val msg: String? = null)
