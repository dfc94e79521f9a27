package com.bellenix.xunai.function.charge.bean

/**
 * 充值活动横幅：首充图，或活动图（isDisplay 时展示）和点击打开的链接
 */
class ChargeActivityBean(
    var firstChargeImg: String? = null,
    var isDisplay: Boolean = false,
    var img: String? = null,
    var url: String? = null,
    /** 我的页的充值活动文案 */
    var text: String? = null
)
