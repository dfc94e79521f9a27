/*
 * Holds one snapshot of the chat list together with the paging flags a screen reads: more to load,
 * end reached, retry shown.
 */
package chatmodel

import item.MessageItem

/**
 * The chat list, newest first.
 */
class ViewState(
    val list: List<MessageItem>,
    private val hasMore: Boolean,
    private val isEnd: Boolean,
    private val showRetry: Boolean,
) {
    fun hasMore(): Boolean = hasMore
    fun isEnd(): Boolean = isEnd
    fun showRetry(): Boolean = showRetry
}
