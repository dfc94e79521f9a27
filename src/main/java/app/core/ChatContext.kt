package app.core

import conversation.IMConversation
import im.intercept.Interceptor
import im.intercept.InterceptorChain
import message.ChatMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Filters for conversations and interceptors for received messages, and whether the app is in
 * the foreground.
 */
class ChatContext {
    private val filters = CopyOnWriteArrayList<Interceptor<IMConversation>>()
    private val interceptors = CopyOnWriteArrayList<Interceptor<ChatMessage>>()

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

    internal fun filter(conversation: IMConversation): IMConversation? =
        InterceptorChain(filters, conversation).proceed(conversation)

    internal fun intercept(message: ChatMessage): ChatMessage? =
        InterceptorChain(interceptors, message).proceed(message)
}
