package com.bellenix.xunai.function.charge.bean

/**
 * 金币充值商品：得到的金币数和价格（元）
 */
class GoldGoods(
    var goodsId: String = "",
    var gold: Double = 0.0,
    var money: Double = 0.0,
    /** Extra words on the tile, e.g. "首充送10%". */
    var tag: String? = null
)
