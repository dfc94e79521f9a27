/*
 * Shared IM state: ordered conversation filters, message interceptors and a background flag.
 * sendMessage turns one send into a one-shot LiveData by watching progress events for the
 * message's id until a final result arrives. filter and intercept run the registered chain over
 * one item and return what it yields, which may be null.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import conversation.IMConversation
import eventbus.EventBus
import imevent.IMSendResultEvent
import model.IMMessageEvent
import im.intercept.Interceptor
import im.intercept.InterceptorChain
import message.ChatMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Filters for conversations and interceptors for received messages, and whether the app is in
 * the foreground.
 */
class ChatContext {
    /**
     * Copy-on-write lists, so adding a filter or interceptor never disturbs a read already under
     * way on another thread.
     */
    private val filters = CopyOnWriteArrayList<Interceptor<IMConversation>>()
    private val interceptors = CopyOnWriteArrayList<Interceptor<ChatMessage>>()

    /**
     * Volatile so that a change made on one thread is seen at once by IM code on other threads.
     */
    @Volatile
    var isBackground = false
        private set

    fun addFilter(filter: Interceptor<IMConversation>) {
        filters.add(filter)
    }

    fun addInterceptor(interceptor: Interceptor<ChatMessage>) {
        interceptors.add(interceptor)
    }

    fun onBackground() {
        isBackground = true
    }

    fun onForeground() {
        isBackground = false
    }

    /** Sends msg; the LiveData gets its final result (succeeded or failed). */
    fun sendMessage(msg: ChatMessage): LiveData<IMSendResultEvent> {
        val result = MutableLiveData<IMSendResultEvent>()
        val service = AppContextHolder.instance
        // Read before sending, because progress events identify the message by this id, through
        // oldMsgId.
        val oldId = msg.msgID
        val observer = object : Observer<IMMessageEvent> {
            override fun onChanged(value: IMMessageEvent) {
                // Only progress events for this message get through; events for other messages are
                // ignored.
                if (value !is IMMessageEvent.MessageSendProgress || value.oldMsgId() != oldId) return
                val sendResult = value.sendResult()
                // Intermediate progress keeps the observer. The first result that is not progress
                // removes it, so that result is delivered only once.
                if (sendResult is IMSendResultEvent.SendProgress) return
                EventBus.removeMessageObserver(service, this)
                // postValue hands the result to the main thread, whatever thread the event arrived
                // on.
                result.postValue(sendResult)
            }
        }
        // Registered before send, so a result that comes back at once is not missed.
        EventBus.observeMessageEvent(service, false, observer)
        service.send(msg)
        return result
    }

    /** Deletes the conversation with targetUid. */
    fun clearConversation(targetUid: String) {
        AppContextHolder.getRepository().deleteConversation(targetUid)
    }

    /**
     * Filters run in the order they were added; a null result means a filter dropped the
     * conversation.
     */
    internal fun filter(conversation: IMConversation): IMConversation? =
        InterceptorChain(filters, conversation).proceed(conversation)

    internal fun intercept(message: ChatMessage): ChatMessage? =
        InterceptorChain(interceptors, message).proceed(message)
}
