package com.bellenix.xunai.function.charge.bean

/**
 * 下单结果：订单号，支付宝的订单串，微信 H5 的支付页
 */
class PayOrder(
    var orderId: String = "",
    var orderInfo: String? = null,
    var payUrl: String? = null
)
