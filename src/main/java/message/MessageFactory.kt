/*
 * Builds new outgoing ChatMessages. Every builder sets a "local_" plus UUID id, the receiver, a
 * dataType, and content stamped with the current time in milliseconds. Text and custom messages
 * are built inline, and the media kinds share mediaMessage. Nothing is sent here, and isSelf and
 * status keep their defaults, true and 0.
 */
package message

import com.bellenix.xunai.function.im.messages.CustomMessages
import com.chaodong.im.message.MessageInfo
import android.net.Uri
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.google.gson.Gson
import java.util.UUID
import java.util.concurrent.TimeUnit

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
            // The content's registered object name is used; when objectNameOf gives null, the
            // class's simple name is used instead.
            this.content = MessageInfo.Custom(CustomMessages.objectNameOf(content) ?: content.javaClass.simpleName, content)
            timestamp = System.currentTimeMillis()
        }
    }

    /** A picture (dataType 2) at uri. */
    fun createImageMessage(receiver: String, uri: Uri): ChatMessage =
        mediaMessage(receiver, 2, MessageInfo.Image(uri.toString()))

    /** A voice recording (dataType 3) at path, duration long in unit. */
    fun voice(receiver: String, path: String, duration: Long, unit: TimeUnit): ChatMessage =
        mediaMessage(receiver, 3, MessageInfo.Sound(path, unit.toSeconds(duration).toInt()))

    /**
     * Several contents sent as one message (dataType 6); cloudCustomDataList gives each element's
     * cloud custom data, by index.
     */
    fun multiImage(receiver: String, messages: List<ChatMessage?>, cloudCustomDataList: List<CloudCustomDataModel>): ChatMessage =
        mediaMessage(receiver, 6, MessageInfo.Combine(messages.mapNotNull { it?.message?.content })).apply {
            // Null messages and messages without content are left out of the combined content,
            // while the whole cloudCustomDataList is stored as one JSON array.
            message?.cloudCustomData = Gson().toJson(cloudCustomDataList)
        }

    /**
     * Shared by the media builders. For example, voice with 2500 and MILLISECONDS gives
     * Sound(path, 2), since toSeconds drops the fraction.
     */
    private fun mediaMessage(receiver: String, type: Int, info: MessageInfo): ChatMessage = ChatMessage().apply {
        msgID = "local_" + UUID.randomUUID()
        targetID = receiver
        dataType = type
        message = ImMessageData().apply {
            content = info
            timestamp = System.currentTimeMillis()
        }
    }

    companion object {
        /**
         * One shared factory; the class holds no state.
         */
        private val instance = MessageFactory()

        fun getInstance(): MessageFactory = instance
    }
}
