package com.bellenix.xunai.function.im.messages

/** The user's recommend level changed. */
class IMRecommendLevelMessage(val level: Int = 0, val title: String? = null, val desc: String? = null, val timestamp: Long = 0)
