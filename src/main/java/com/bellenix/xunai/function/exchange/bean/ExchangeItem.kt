package com.bellenix.xunai.function.exchange.bean

/** A reward that points (score) can be exchanged for. */
data class ExchangeItem(val id: String? = null, val imgSrc: String? = null, val description: String? = null, val score: Double = 0.0)
