package com.bellenix.xunai.function.im.model

/** The user's new recommend level, posted for the conversation list. */
class IMRecommendLevelModel(val level: Int, val title: String?, val desc: String?, val timestamp: Long)
