/*
 * Defines how a conversation row gets its preview text, draft text, labels and background.
 * Implementations supply the message preview, the stored-message preview, the draft preview and
 * the list copy. By default the Composable label and body renderers draw nothing, getPreviewText
 * returns the conversation's own previewText, and getBackgroundColor returns null.
 */
package app.message.preview

import session.Conversation
import android.content.Context
import androidx.compose.runtime.Composable
import com.chaodong.im.message.MessageInfo
import message.ChatMessage
import store.StoredMessage

interface MessagePreviewProvider {

    @Composable
    fun renderMessageBody(context: Context, conversation: Conversation) {}

    fun getPreviewText(context: Context, conversation: Conversation): CharSequence {
        return conversation.previewText
    }

    /**
     * conversation defaults to null, so callers that only have a message can omit it, as
     * previewTextWithDefaults does.
     */
    fun getMessagePreview(
        context: Context,
        message: ChatMessage?,
        conversation: Conversation? = null,
    ): CharSequence

    /**
     * 生成指定类型消息摘要
     * @param message 需要生成摘要的消息实例
     */
    fun getPreviewFromMessage(
        context: Context,
        message: StoredMessage?,
        conversation: Conversation? = null,
    ): CharSequence

    @Composable
    fun renderConversationLabel(conversation: Conversation) {}

    @Composable
    fun renderDraftLabel(context: Context, conversation: Conversation) {}

    /**
     * Takes a non-null conversation; DefaultMessagePreviewProvider falls back to the last stored
     * message when there is no draft.
     */
    fun getDraftPreview(context: Context, conversation: Conversation): CharSequence

    /**
     * The background colour of the conversation row; null means this provider supplies none.
     */
    fun getBackgroundColor(conversation: Conversation): Long? = null

    fun copyMessages(list: List<MessageInfo>): List<MessageInfo>
}

/** The message's preview with the default (no) conversation. */
fun MessagePreviewProvider.previewTextWithDefaults(context: Context, message: ChatMessage?): CharSequence =
    getMessagePreview(context, message)
