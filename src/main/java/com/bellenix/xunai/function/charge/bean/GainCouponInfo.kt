package com.bellenix.xunai.function.charge.bean

import com.bellenix.xunai.common.bean.Coupon

/**
 * 充值后获得的券
 */
class GainCouponInfo(
    var title: String? = null,
    var msg: String? = null,
    var coupon: Coupon = Coupon(0)
)
