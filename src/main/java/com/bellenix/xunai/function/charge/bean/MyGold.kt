package com.bellenix.xunai.function.charge.bean

import java.io.Serializable
import java.math.BigDecimal

/**
 * 我的金币：余额，其中绑定金币的部分
 */
class MyGold(
    var gold: BigDecimal = BigDecimal.ZERO,
    var bindingGold: BigDecimal = BigDecimal.ZERO
) : Serializable
