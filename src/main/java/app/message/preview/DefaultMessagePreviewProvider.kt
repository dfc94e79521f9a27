/*
 * Turns chat messages into one-line conversation-list previews. Text messages show their text,
 * other known kinds show a bracketed label, and anything else, including a null message, gives an
 * empty string. Stored messages are converted first and then take the same path, and a draft takes
 * precedence over the last message.
 */
package app.message.preview

import session.Conversation
import android.content.Context
import com.chaodong.im.message.MessageInfo
import message.ChatMessage
import imkit.R
import store.StoredMessage

class DefaultMessagePreviewProvider : MessagePreviewProvider {
    override fun getMessagePreview(
        context: Context,
        message: ChatMessage?,
        conversation: Conversation?,
    ): CharSequence {
        return when (val data = message?.data) {
            is MessageInfo.Text -> data.text
            is MessageInfo.Sound -> "[ 语音 ]"
            is MessageInfo.Image -> "[ 图片 ]"
            is MessageInfo.Custom -> "[ 自定义消息 ]"
            is MessageInfo.Combine -> "[ 组合消息 ]"
            else -> ""
        }
    }

    override fun getPreviewFromMessage(
        context: Context,
        message: StoredMessage?,
        conversation: Conversation?,
    ): CharSequence {
        return getMessagePreview(context, message?.toChatMessage(), conversation)
    }

    override fun getDraftPreview(context: Context, conversation: Conversation): CharSequence {
        return if (conversation.draft != null) {
            // A draft whose content is null still shows the draft string, with empty content.
            val draft = conversation.draft?.content ?: ""
            context.getString(R.string.im_msg_preview_draft, draft)
        } else {
            // Without a draft, the last message is previewed and no conversation is passed.
            getPreviewFromMessage(context, conversation.lastMessage)
        }
    }


    override fun copyMessages(list: List<MessageInfo>): List<MessageInfo> {
        // Returns a separate list object holding the same element instances.
        return list.toList()
    }


}
