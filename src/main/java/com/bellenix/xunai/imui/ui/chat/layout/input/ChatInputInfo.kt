/*
 * Serializable description of a chat partner, passed between screens. id is the fixed key behind
 * targetId, chatId and the conversation id. name and avatar can change later, and a non-empty
 * remark name takes the place of name in getChatName. draftInfo and userInfo are transient, so
 * they come back null after the object is serialized into an intent.
 */
package com.bellenix.xunai.imui.ui.chat.layout.input

import java.io.Serializable

/**
 * Who the chat page talks to; handed to it as the "param" extra. type 1 is a one-to-one chat.
 */
class ChatInputInfo(
    var name: String?,
    val type: Int,
    val id: String,
    var avatar: String?,
    @Transient var draftInfo: Any? = null,
    var isPinned: Boolean = false,
    @Transient var userInfo: Any? = null,
) : Serializable {
    /**
     * Fixes type to 1 and leaves avatar null.
     */
    constructor(targetId: String, targetName: String? = null) : this(targetName, 1, targetId, null)

    /**
     * Copied from isPinned once, at construction; after that, changing either does not change the
     * other.
     */
    var isTop: Boolean = isPinned
    var remarkName: String? = null

    val targetId: String
        get() = id
    val chatId: String
        get() = id
    val targetName: String?
        get() = name
    /** The partner's own name, before any remark. */
    val nickname: String?
        get() = name

    /**
     * An empty remark counts as none: a remarkName of "" falls back to name.
     */
    fun getChatName(): String? = remarkName?.takeIf { it.isNotEmpty() } ?: name

    fun setChatName(name: String?) {
        this.name = name
    }

    fun setFaceUrl(url: String?) {
        avatar = url
    }

    fun setRemark(remark: String?) {
        remarkName = remark
    }

    /** The IM conversation of a one-to-one chat. */
    fun conversationId(): String = "c2c_$id"

    override fun toString(): String = "ChatInputInfo(id=$id, name=$name, type=$type)"
}
