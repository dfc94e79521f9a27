/*
 * Keeps, for each source object, one hub for conversation events and one for message events. The
 * hubs live in weak maps, so a hub goes away with its source once nothing else holds that source.
 * Each post stores the event as last and then calls every observer on the posting thread.
 */
package eventbus

import androidx.lifecycle.Observer
import model.ConversationEvent
import model.IMMessageEvent
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Conversation and message events of an IM service (the source), handed to its observers. A
 * sticky observer also gets the last event posted before it came.
 */
object EventBus {
    private class Hub<T> {
        /**
         * Copy-on-write, so observers can be added or removed while a post is going through them.
         */
        val observers = CopyOnWriteArrayList<Observer<T>>()
        @Volatile
        var last: T? = null

        fun observe(sticky: Boolean, observer: Observer<T>) {
            observers.add(observer)
            val event = last
            if (sticky && event != null) observer.onChanged(event)
        }

        fun post(event: T) {
            last = event
            observers.forEach { it.onChanged(event) }
        }
    }

    /**
     * Keys compare by equals, so two equal source objects share one hub.
     */
    private val conversationHubs = WeakHashMap<Any, Hub<ConversationEvent>>()
    private val messageHubs = WeakHashMap<Any, Hub<IMMessageEvent>>()

    /**
     * Synchronized because WeakHashMap is not thread-safe; getOrPut creates the hub on first use,
     * even when the call is a remove.
     */
    @Synchronized
    private fun <T> hub(hubs: WeakHashMap<Any, Hub<T>>, source: Any): Hub<T> =
        hubs.getOrPut(source) { Hub() }

    fun observeConversationEvent(source: Any, sticky: Boolean, observer: Observer<ConversationEvent>) {
        hub(conversationHubs, source).observe(sticky, observer)
    }

    fun observeMessageEvent(source: Any, sticky: Boolean, observer: Observer<IMMessageEvent>) {
        hub(messageHubs, source).observe(sticky, observer)
    }

    fun removeMessageObserver(source: Any, observer: Observer<IMMessageEvent>) {
        hub(messageHubs, source).observers.remove(observer)
    }

    fun removeConversationObserver(source: Any, observer: Observer<ConversationEvent>) {
        hub(conversationHubs, source).observers.remove(observer)
    }

    fun postConversationEvent(source: Any, event: ConversationEvent) {
        hub(conversationHubs, source).post(event)
    }

    fun postMessageEvent(source: Any, event: IMMessageEvent) {
        hub(messageHubs, source).post(event)
    }
}
