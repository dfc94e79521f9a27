/*
 * Receives the conversation events that IMRepo forwards from EventBus to registered listeners.
 */
package im.events

import model.ConversationEvent

interface ConversationListener {
    fun onEvent(event: ConversationEvent)
}
