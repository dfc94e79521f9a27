package com.bellenix.xunai.function.im.messages

/** A red packet to pop up: its title, text and the link of its button. */
class HongBaoPopMessage(val title: String? = null, val content: String? = null, val action: String? = null)
