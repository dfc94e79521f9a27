package com.bellenix.xunai.function.im.messages.extension

/**
 * An extension notice (HH:ExtensionMsg): extType says what data (JSON) holds; 1 chat, call or
 * media authority (ExtensionAuthority), 2 a VIP login award, 3 a VIP charge success.
 */
class ExtensionMessage(val extType: Int = 0, val data: String? = null)
