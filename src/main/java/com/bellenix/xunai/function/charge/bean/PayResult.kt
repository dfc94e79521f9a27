package com.bellenix.xunai.function.charge.bean

import com.bellenix.xunai.common.bean.Vip

/**
 * 订单完成后的结果：新的金币，充值所得（抽奖、券），VIP 订单的 VIP 状态
 */
class PayResult(
    var paid: Boolean = false,
    var myGold: MyGold? = null,
    var received: ChargeReceived? = null,
    var vipInfo: Vip? = null
)
