/*
 * A mutable chat message model that MessageFactory fills in. Content and time live in the nested
 * ImMessageData, and the derived getters fall back when it is null.
 */
package message

import com.chaodong.im.message.MessageInfo
import com.tencent.imsdk.v2.V2TIMMessage

/**
 * 一条单聊消息
 *
 * status: 1 发送中，2 已发送，3 发送失败，5 仅存本地
 * dataType: 1 文本，2 图片，5 自定义
 * messageType: 1 会话中的普通消息
 */
class ChatMessage {
    /**
     * Empty until set; MessageFactory gives a new message "local_" followed by a random UUID.
     */
    var msgID: String = ""
    /** 会话对方的用户ID */
    var targetID: String = ""
    var sender: String? = null
    /**
     * Defaults to true, so a message built locally counts as one's own.
     */
    var isSelf: Boolean = true
    var status: Int = 0
    var dataType: Int = 0
    var message: ImMessageData? = null
    var messageType: Int = 1
    /** The sender's profile, as the SDK gives it with the message. */
    var avatar: String? = null
    var nickName: String = ""
    /** A local message that must not become the conversation's preview or count as unread. */
    var excludedFromLastMessage = false
    var excludedFromUnreadCount = false
    /** A received message the user has read (one's own: always). */
    var isRead = false

    /**
     * Same as message?.content.
     */
    val data: MessageInfo?
        get() = message?.content

    /**
     * Same as isSelf.
     */
    val isMessageSender: Boolean
        get() = isSelf

    /** The SDK's message this one was read from, needed as the anchor of a history page. */
    internal var sdkMessage: V2TIMMessage? = null

    /**
     * The content's time in milliseconds, or 0 when there is no message data.
     */
    val timestamp: Long
        get() = message?.timestamp ?: 0

    override fun toString(): String =
        "ChatMessage(msgID=$msgID, targetID=$targetID, status=$status, content=${message?.content})"
}
