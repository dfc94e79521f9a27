package com.bellenix.xunai.function.im.messages.extension

/** A VIP charge went through; content may hold HTML. */
class ChargeVipSuccess(val title: String? = null, val content: String? = null)
