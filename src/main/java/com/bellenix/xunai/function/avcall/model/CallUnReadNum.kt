package com.bellenix.xunai.function.avcall.model

/** The count of unseen call records. */
class CallUnReadNum(val unReadNum: Int)
