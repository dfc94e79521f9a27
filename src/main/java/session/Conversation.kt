/*
 * Exposes what a conversation row shows. previewText returns text only when the last message's
 * content is MessageInfo.Text; any other kind, or a missing message, gives an empty string.
 */
package session

import conversation.DraftInfo
import store.StoredMessage

/** A conversation as the list shows it: what the preview providers read. */
interface Conversation {
    val conversationId: String?
    val unreadCount: Int
    /**
     * A null draft, or a draft with null or empty content, makes hasDraft false.
     */
    val draft: DraftInfo?
    val lastMessage: StoredMessage?

    val hasDraft: Boolean
        get() = !draft?.content.isNullOrEmpty()

    /** The plain text of the last message, or "". */
    val previewText: CharSequence
        get() = (lastMessage?.chatMessage?.message?.content as? com.chaodong.im.message.MessageInfo.Text)?.text ?: ""
}
