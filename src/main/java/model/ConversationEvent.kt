/*
 * Events of the conversation list; each kind carries the changed conversations, an id or a count.
 */
package model

import conversation.IMConversation

abstract class ConversationEvent {
    class NewConversations(val conversations: List<IMConversation>) : ConversationEvent()
    class ConversationListChanged(val conversations: List<IMConversation>) : ConversationEvent()
    /**
     * The total unread count, as a Long.
     */
    class UnreadCountChanged(val count: Long) : ConversationEvent()
    /** An action on the conversation has ended; its result comes from observeConversation. */
    class ConversationUpdated(val conversationId: String) : ConversationEvent()
    class ConversationDeleted(val conversation: IMConversation) : ConversationEvent()
    /** The peer of this conversation has not been replied to for over 24 h. */
    class NoReply(val conversationId: String) : ConversationEvent()
}
