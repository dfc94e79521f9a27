package com.bellenix.xunai.function.im.messages

/** A coupon count changed: its type, the change and what remains. */
class CouponChangeMessage(val type: Int = 0, val change: Int = 0, val remain: Int = 0)
