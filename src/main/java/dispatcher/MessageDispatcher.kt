/*
 * One shared receiver: addListener makes a source send its events here, replacing that source's
 * earlier receiver, and each event is posted unchanged on the app bus.
 */
package dispatcher

import com.bellenix.module_base.BaseApplication
import im.event.EventReceiver
import im.event.EventSource
import im.event.ImEvents

/** Collects the events of the IM event sources and posts them on the app's event bus. */
class MessageDispatcher private constructor() : EventReceiver {
    fun addListener(source: EventSource) {
        source.receiver = this
    }

    override fun onEvent(event: ImEvents) {
        BaseApplication.postEvent(event)
    }

    companion object {
        private val dispatcher = MessageDispatcher()

        @JvmStatic
        fun getInstance(): MessageDispatcher = dispatcher
    }
}
