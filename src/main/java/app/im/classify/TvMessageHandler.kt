/*
 * Event source that turns each OnTVMessage into an ImEvents event and forwards it to the attached
 * receiver, if any, while the started flag is set.
 */
package app.im.classify

import com.bellenix.xunai.function.im.messages.OnTVMessage
import im.event.EventSource
import im.event.ImEvents
import java.util.concurrent.atomic.AtomicBoolean

class TvMessageHandler : EventSource() {
  private val started = AtomicBoolean(true)

  fun onTvMessage(message: OnTVMessage) {
    if (started.get()) {
      val event = ImEvents.from(message)
      receiver?.onEvent(event)
    }
  }


}
