/*
 * The steps of one send as IMClient.send posts them: any number of SendProgress, then one
 * SendSucceeded or SendFailed, each carrying the message.
 */
package imevent

import message.ChatMessage

sealed class IMSendResultEvent {
    class SendProgress(val message: ChatMessage, val progress: Int) : IMSendResultEvent()

    class SendSucceeded(private val msg: ChatMessage) : IMSendResultEvent() {
        /**
         * The return type is nullable, but msg is a non-null parameter, so the result is never
         * null.
         */
        fun message(): ChatMessage? = msg
    }

    /**
     * code 3: the message itself is wrong (no text, no receiver); code 2: the server refused it,
     * msg is its text; code 1: any other failure (not logged in, network).
     */
    class SendFailed(private val code: Int, private val text: String?, private val msg: ChatMessage) : IMSendResultEvent() {
        fun code(): Int = code
        fun msg(): String? = text
        fun message(): ChatMessage? = msg

        override fun toString(): String = "SendFailed(code=$code, msg=$text)"
    }

    /**
     * Subclasses without their own toString print their simple name, such as SendProgress.
     */
    override fun toString(): String = javaClass.simpleName
}
