package com.bellenix.xunai.function.charge.bean

/**
 * 支付方式："1" 微信，"2" 支付宝，"6" 微信原生（小程序，wxOriginAppId 为小程序原始 ID）
 */
class PayWay(
    var payWayId: String = "",
    var name: String? = null,
    var defaultSelect: Boolean? = null,
    var wxOriginAppId: String? = null
)
