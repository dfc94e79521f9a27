/*
 * Wraps a ChatMessage; toChatMessage hands back the same wrapped instance.
 */
package store

import message.ChatMessage

/** A message as a conversation keeps it (its last message). */
class StoredMessage(val chatMessage: ChatMessage) {
    fun toChatMessage(): ChatMessage = chatMessage
}
