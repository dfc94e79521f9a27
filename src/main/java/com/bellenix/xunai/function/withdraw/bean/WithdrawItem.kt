package com.bellenix.xunai.function.withdraw.bean

/** A cash amount that points (score) can be withdrawn as. */
data class WithdrawItem(val id: String? = null, val imgSrc: String? = null, val description: String? = null, val score: Double = 0.0)
