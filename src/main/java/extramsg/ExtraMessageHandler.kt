/*
 * Only logs the payload's simple class name (null when there is no payload) and msg.targetID;
 * nothing else is done.
 */
package extramsg

import log.Logger
import message.ChatMessage

/** Sees every custom content received; keeps a trace of them in the log. */
object ExtraMessageHandler {
    fun handle(msg: ChatMessage, data: Any?) {
        Logger.d("ExtraMessageHandler", "custom " + data?.javaClass?.simpleName + " from " + msg.targetID)
    }
}
