package com.bellenix.xunai.imui.ui.chat.layout.input

import java.io.Serializable

/**
 * Who the chat page talks to; handed to it as the "param" extra.
 */
class ChatInputInfo(val targetId: String, val targetName: String? = null) : Serializable {
    val id: String
        get() = targetId

    override fun toString(): String = "ChatInputInfo(targetId=$targetId, targetName=$targetName)"
}
