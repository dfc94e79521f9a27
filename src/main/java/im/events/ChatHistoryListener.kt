/*
 * Receives the message events that IMRepo forwards from EventBus to registered listeners.
 */
package im.events

import model.IMMessageEvent

interface ChatHistoryListener {
    fun onEvent(event: IMMessageEvent)
}
