/*
 * Declares the read side. Three suspending loads each return a nullable DataResult: one for
 * history anchored on a message, one for list pages from a since value, and one for given ids. Two
 * further calls return nothing.
 */
package app.im.api

import conversation.ConversationPage
import conversation.IMConversation
import message.ChatMessage
import message.MessageListPage
import model.DataResult

/**
 * Reads of the logged-in account's history and conversation list.
 */
interface ImRepository {
    suspend fun loadChatHistory(targetUid: String?, count: Int, message: ChatMessage?): DataResult<MessageListPage>?
    suspend fun loadConvListSince(since: Long, count: Int): DataResult<ConversationPage>?
    suspend fun loadConvListByIds(ids: List<String?>?): DataResult<List<IMConversation?>?>?
    fun deleteConversation(targetUid: String)
    fun clearAll()
}
