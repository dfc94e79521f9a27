package com.bellenix.xunai.function.charge.bean

import com.bellenix.xunai.common.bean.Vip

/**
 * VIP 页：商品、特权、支付方式和当前 VIP 状态
 */
class VipPage(
    var vipGoods: List<VipGoods> = ArrayList(),
    var privileges: List<VipPrivilege> = ArrayList(),
    var appPayWays: List<PayWay> = ArrayList(),
    var vip: Vip? = null
)
