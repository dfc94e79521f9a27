package com.bellenix.xunai.function.charge.bean

/**
 * VIP 特权
 */
data class VipPrivilege(
    var icon: String? = null,
    var title: String? = null,
    var desc: String? = null
)
