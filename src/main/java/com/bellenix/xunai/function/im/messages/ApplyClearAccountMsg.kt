package com.bellenix.xunai.function.im.messages

/** The account closing request was handled. */
class ApplyClearAccountMsg
