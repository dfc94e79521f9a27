/*
 * Both composables ask the shared ConversationPreview instance for a preview, turn it into a
 * String with toString and draw that with BasicText, so only its plain text appears.
 */
package im.conversation.preview

import android.content.Context
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import session.Conversation

/** The conversation row's preview texts, drawn in Compose. */
object ConversationPreviewViews {

    /** The last message's preview. */
    @Composable
    fun showPreviewWithContext(context: Context, conversation: Conversation) {
        BasicText(
            ConversationPreview.getInstance()
                .getPreviewFromMessage(context, conversation.lastMessage, conversation).toString()
        )
    }

    /** The draft (or, without one, the last message) preview. */
    @Composable
    fun showPreview(context: Context, conversation: Conversation) {
        BasicText(ConversationPreview.getInstance().getDraftPreview(context, conversation).toString())
    }
}
