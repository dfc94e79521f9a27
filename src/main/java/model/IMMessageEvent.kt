/*
 * Message events that the app's event bus carries: new, modified, read, revoked and send progress.
 * Observers pick the kinds they need with is-checks, as IMClient.send does for
 * MessageSendProgress.
 */
package model

import imevent.IMSendResultEvent
import message.ChatMessage

sealed class IMMessageEvent {
    /**
     * Open so that MessagesReceived can extend it, which means an is NewMessage check also matches
     * received messages.
     */
    open class NewMessage(val list: List<ChatMessage>) : IMMessageEvent() {
        fun messages(): List<ChatMessage> = list
    }

    class MessageModified(val list: List<ChatMessage>) : IMMessageEvent() {
        fun messages(): List<ChatMessage> = list
    }

    /** Messages received from others, as the SDK host hands them to its event listeners: new messages too. */
    class MessagesReceived(val messages: List<ChatMessage>) : NewMessage(messages)

    /** Ids of the messages the other side has read. */
    class MessageReadReceipts(val list: List<String>) : IMMessageEvent()

    /** Ids of the messages revoked. */
    class MessageRevoked(val list: List<String>) : IMMessageEvent()

    /**
     * One step of a send. oldId is the id the message had when it was sent, and IMClient.send
     * matches on it, while message may carry a new id.
     */
    class MessageSendProgress(
        private val target: String,
        val message: ChatMessage,
        private val result: IMSendResultEvent,
        private val oldId: String,
        private val retry: Boolean,
        private val refresh: Boolean,
    ) : IMMessageEvent() {
        fun targetId(): String = target
        fun message(): ChatMessage = message
        fun sendResult(): IMSendResultEvent = result
        fun oldMsgId(): String = oldId
        fun isRetry(): Boolean = retry
        fun shouldRefresh(): Boolean = refresh

        /**
         * The target, old id and both flags are left out of the string.
         */
        override fun toString(): String = "MessageSendProgress(message=$message, result=$result)"
    }
}
