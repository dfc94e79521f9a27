/*
 * Lets callers observe only the unread-count events of an IM service. Each caller observer is
 * wrapped in a filter that is registered with EventBus for that service. The wrapper is remembered
 * in unreadObservers so removeUnreadObserver can find it, and it is removed automatically when the
 * owner is destroyed.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import eventbus.EventBus
import model.ConversationEvent

/**
 * Keyed only by the caller's observer, across all services. Registering the same observer again
 * replaces the remembered wrapper, so a later removal finds only the newest one.
 */
private val unreadObservers = HashMap<Observer<ConversationEvent.UnreadCountChanged>, Observer<ConversationEvent>>()

/**
 * The total unread count of the IM service, while owner is alive; sticky also hands over the last
 * count posted.
 */
fun BaseImService.observeUnread(owner: LifecycleOwner, sticky: Boolean, observer: Observer<ConversationEvent.UnreadCountChanged>) {
    val wrapper = Observer<ConversationEvent> { if (it is ConversationEvent.UnreadCountChanged) observer.onChanged(it) }
    unreadObservers[observer] = wrapper
    EventBus.observeConversationEvent(this, sticky, wrapper)
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) removeUnreadObserver(observer)
    })
}

fun BaseImService.removeUnreadObserver(observer: Observer<ConversationEvent.UnreadCountChanged>) {
    unreadObservers.remove(observer)?.let { EventBus.removeConversationObserver(this, it) }
}
