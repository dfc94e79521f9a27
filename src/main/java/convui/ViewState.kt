/*
 * Immutable snapshot of the conversation list's rows and of its refresh, paging and end flags.
 */
package convui

data class ViewState(
    val conversations: List<ConversationItem>,
    val isRefreshing: Boolean,
    val isLoadingMore: Boolean,
    val isEnd: Boolean,
)
