package com.bellenix.xunai.function.charge.bean

/**
 * What a completed recharge brought besides gold: a recharge lottery award, a coupon.
 */
class ChargeReceived(
    var rechargeLottery: ChargeGoldAward? = null,
    var gainCouponInfo: GainCouponInfo? = null
)
