package com.bellenix.xunai.common.bean

/** A user's VIP state: isVip is 1 for a VIP, isBuyVip 1 when the VIP was bought. */
data class Vip(var isVip: Int = 0, var isBuyVip: Int = 0)
