/*
 * Declares the write-side operations on the logged-in account's messages and conversations.
 * Besides loginStatus, only observeConversation and actionStatus return anything: a LiveData of
 * ActionResult per conversation id or per message.
 */
package app.im.api

import androidx.lifecycle.LiveData
import event.LoginStatus
import imevent.ActionResult
import message.ChatMessage

/**
 * Actions on messages and conversations of the logged-in account.
 */
interface ImDelegate {
    fun send(msg: ChatMessage)
    fun saveLocal(msg: ChatMessage)
    fun saveDraft(msg: ChatMessage)
    fun markRead(conversationId: String, sendRemote: Boolean)
    fun setPinned(conversationId: String, pinned: Boolean)
    fun observeConversation(conversationId: String): LiveData<ActionResult>
    fun actionStatus(msg: ChatMessage): LiveData<ActionResult>
    fun loginStatus(): LoginStatus
}
