package message

import com.bellenix.xunai.function.im.messages.CustomMessages
import com.chaodong.im.message.MessageInfo
import java.util.UUID

class MessageFactory private constructor() {

    /**
     * A message not yet sent carries a local id; the SDK gives it its own id when it is sent.
     */
    fun createTextMessage(receiver: String, text: String): ChatMessage = ChatMessage().apply {
        msgID = "local_" + UUID.randomUUID()
        targetID = receiver
        dataType = 1
        message = ImMessageData().apply {
            content = MessageInfo.Text(text)
            timestamp = System.currentTimeMillis()
        }
    }

    /** A message of the app's own kind (function.im.messages), sent as custom content. */
    fun createMessage(receiver: String, content: Any): ChatMessage = ChatMessage().apply {
        msgID = "local_" + UUID.randomUUID()
        targetID = receiver
        dataType = 5
        message = ImMessageData().apply {
            this.content = MessageInfo.Custom(CustomMessages.objectNameOf(content) ?: content.javaClass.simpleName, content)
            timestamp = System.currentTimeMillis()
        }
    }

    companion object {
        private val instance = MessageFactory()

        fun getInstance(): MessageFactory = instance
    }
}
