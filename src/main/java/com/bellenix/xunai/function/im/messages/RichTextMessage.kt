package com.bellenix.xunai.function.im.messages

/** A text with HTML markup (HH:IMRichTextMsg). */
class RichTextMessage(val content: String? = null)
