/*
 * Wraps one IM conversation for the list and reads its id, peer, unread state and order key from
 * it again on each access.
 */
package convui

import conversation.IMConversation

/**
 * One row of the conversation list.
 */
open class ConversationItem(val conversation: IMConversation) {
    val conversationId: String?
        get() = conversation.conversationId
    val targetId: String?
        get() = conversation.targetId
    val isUnread: Boolean
        get() = conversation.unreadCount > 0
    val orderKey: Long
        get() = conversation.getOrderKey()

    override fun toString(): String = "ConversationItem($conversation)"
}
