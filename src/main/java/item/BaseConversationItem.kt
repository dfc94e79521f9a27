/*
 * Copies an IM conversation into a list row that never changes. Every field is read once in the
 * constructor, so later changes to the conversation show only in a new item. Several fields repeat
 * others under the names different callers use. equals and hashCode compare what the row draws, so
 * two items built from an unchanged conversation compare equal.
 */
package item

import com.bellenix.xunai.common.bean.BaseUser
import com.chaodong.im.message.MessageInfo
import conversation.DraftInfo
import conversation.IMConversation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import session.Conversation
import store.StoredMessage

/**
 * One row of the app's conversation list, read from an IM conversation when it is made: who
 * (id, key, targetId, name, avatar), state (unread, pinned, draft) and the last message.
 */
open class BaseConversationItem(val conversation: IMConversation) : Conversation {

    /** The last message's content and time, as the row shows them. */
    class LastMessage(message: message.ChatMessage) {
        /**
         * Holds the content alone, or nothing when the message has no content.
         */
        val messageInfos: List<MessageInfo> = listOfNotNull(message.message?.content)
        /**
         * These flows are set once from the message and never updated here; they hold a snapshot
         * that a UI can collect.
         */
        val contentState: StateFlow<Any?> = MutableStateFlow(message.message?.content)
        val timeState: StateFlow<Long> = MutableStateFlow(message.timestamp)

        /**
         * Equal when content and time match; the message id is not compared, so two messages with
         * the same content and time count as equal.
         */
        override fun equals(other: Any?) = other is LastMessage &&
            contentState.value == other.contentState.value && timeState.value == other.timeState.value

        /**
         * The hash uses the same two values that equals compares.
         */
        override fun hashCode() = 31 * (contentState.value?.hashCode() ?: 0) + timeState.value.hashCode()
    }

    class Profile(val userInfo: BaseUser)

    val id: String? = conversation.conversationId
    /** The peer's id, as the preview providers compare it ("1000", "special_recommend_level"). */
    override val conversationId: String? = conversation.targetId
    /**
     * convId repeats id, the IM conversation's own id, while conversationId above holds the target
     * id.
     */
    val convId: String? = id
    /** The row's key: the peer's (or group's) id. */
    val key: String? = conversation.targetId
    val targetId: String? = key
    val userId: String? = key
    val convType: Int = conversation.getConversationType()
    val name: String = conversation.getDisplayName()
    /**
     * Typed as Any?; profile uses it only when it is a String.
     */
    val avatar: Any? = conversation.getAvatarUrl()
    override val unreadCount: Int = conversation.unreadCount
    val isPinned: Boolean = conversation.isPinned
    val pinned: Boolean = isPinned
    override val draft: DraftInfo? = conversation.getDraftInfo()
    /** What the app attached to the IM conversation (its extras), or null. */
    val extra: Any? = conversation.extras["extra"]
    /** The peer as the conversation knows it (id, name, avatar). */
    val profile: Profile? = key?.let { Profile(BaseUser(it, name, avatar as? String, 0)) }
    /**
     * Both views of the last message are null when the conversation has none.
     */
    override val lastMessage: StoredMessage? = conversation.lastMessage?.let { StoredMessage(it) }
    val chatMessage: LastMessage? = conversation.lastMessage?.let { LastMessage(it) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseConversationItem) return false
        // Only the fields the row shows are compared. key, convType, extra and lastMessage are
        // left out, so items that differ only there are equal.
        return id == other.id && name == other.name && avatar == other.avatar &&
            unreadCount == other.unreadCount && isPinned == other.isPinned && draft == other.draft &&
            chatMessage == other.chatMessage
    }

    /**
     * Hashes the same fields equals compares, which keeps the two consistent.
     */
    override fun hashCode(): Int = listOf(id, name, avatar, unreadCount, isPinned, draft, chatMessage).hashCode()
}
