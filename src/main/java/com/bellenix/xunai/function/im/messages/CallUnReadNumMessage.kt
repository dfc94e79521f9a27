package com.bellenix.xunai.function.im.messages

/** The count of unseen call records. */
class CallUnReadNumMessage(val unReadNum: Int = 0)
