package conversation

/**
 * One page of the conversation list; nextCursor is where the next page starts.
 */
class ConversationPage(val items: List<IMConversation>, val nextCursor: Long, val hasMore: Boolean)
