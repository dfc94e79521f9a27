package com.bellenix.xunai.function.im.messages

/** A gift sent in a chat (HH:GiftMsg): its effect as an MP4 (vap) or an SVGA file. */
class GiftMessage(val giftVap: String? = null, val giftSvga: String = "")
