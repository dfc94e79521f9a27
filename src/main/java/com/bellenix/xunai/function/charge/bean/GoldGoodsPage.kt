package com.bellenix.xunai.function.charge.bean

/**
 * 充值页：商品、支付方式、充值协议链接
 */
class GoldGoodsPage(
    var appGoods: List<GoldGoods> = ArrayList(),
    var appPayWays: List<PayWay> = ArrayList(),
    var chargeProtocolUrl: String? = null
)
