package com.bellenix.xunai.common.bean

/** A user's VIP state: isVip is 1 for a VIP. */
data class Vip(var isVip: Int = 0)
