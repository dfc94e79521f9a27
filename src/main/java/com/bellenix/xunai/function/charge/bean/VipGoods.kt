package com.bellenix.xunai.function.charge.bean

/**
 * VIP 商品：月数、现价、原价、节省
 */
data class VipGoods(
    var goodsId: String = "",
    var title: String? = null,
    var month: Int = 0,
    var monthStr: String? = null,
    var price: String? = null,
    var originPrice: String? = null,
    var saveMoney: String? = null,
    var selected: Boolean = false
)
