package com.bellenix.xunai.function.im.messages

/** The count of users greeted today changed. */
class HasGreetedMessage(val num: Int = 0, val eventTime: Long = 0, val taskTip: String? = null, val url: String? = null)
