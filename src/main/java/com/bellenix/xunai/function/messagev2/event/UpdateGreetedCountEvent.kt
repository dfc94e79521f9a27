package com.bellenix.xunai.function.messagev2.event

/** The count of users greeted today, with the task's tip and link. */
class UpdateGreetedCountEvent(val num: Int, val eventTime: Long, val taskTip: String?, val url: String?)
