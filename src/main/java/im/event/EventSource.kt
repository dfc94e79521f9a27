/*
 * A source holds a single receiver, and setting another one replaces the earlier receiver.
 */
package im.event

/** A source of IM events: whatever it produces goes to its receiver, once one is attached. */
open class EventSource {
    var receiver: EventReceiver? = null
}

fun interface EventReceiver {
    fun onEvent(event: ImEvents)
}
