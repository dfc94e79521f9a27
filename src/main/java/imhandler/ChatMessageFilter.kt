/*
 * Decides whether a flagged message's pop-up shows: only while the message is not yet marked
 * handled under the display key.
 */
package imhandler

import popkey.displayKey
import popup.FlaggedChatMessage

/** A message sent shows its pop only until it has been shown once. */
object ChatMessageFilter {
    fun shouldShow(message: FlaggedChatMessage): Boolean = !message.isHandled(displayKey(FlaggedChatMessage.Companion))
}
