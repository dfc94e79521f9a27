package com.bellenix.xunai.function.messagev2.model

/**
 * 蜜友数量（user/honeyFriendsNum）
 */
class HoneyFriendsCountModel
