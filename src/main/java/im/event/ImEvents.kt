/*
 * A sealed event family whose only case is OnTv; from wraps an OnTVMessage in it.
 */
package im.event

import com.bellenix.xunai.function.im.messages.OnTVMessage

/** IM events that the app's screens listen to on the event bus. */
sealed class ImEvents {
    class OnTv(val message: OnTVMessage) : ImEvents()

    companion object {
        fun from(message: OnTVMessage): ImEvents = OnTv(message)
    }
}
