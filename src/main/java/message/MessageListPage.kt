/*
 * isLastPage tells the caller that no older page follows; items returns the list as given.
 */
package message

/**
 * 一页聊天记录，新的在前
 */
class MessageListPage(private val list: List<ChatMessage>, val isLastPage: Boolean) {
    fun items(): List<ChatMessage> = list
}
