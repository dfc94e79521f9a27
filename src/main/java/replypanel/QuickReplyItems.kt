/*
 * Lets a reply-group builder ask each panel whether it has content and collect it as a
 * QuickReplyItem through a callback. The item carries validity, upload and text flags.
 */
package replypanel

import com.bellenix.xunai.function.quickreply.model.QuickReplyUploadModel

/**
 * A panel that yields one quick-reply message (a text, a recording, a picture) for the group being made.
 */
interface QuickReplyItems {

    /** Whether the panel holds something to collect. */
    fun hasOutput(): Boolean

    /** Hands the panel's message to callback, or null when there is none. */
    fun collectOutput(callback: (QuickReplyItem?) -> Unit)

    /** One collected message: what is uploaded, and its state. */
    class QuickReplyItem(val model: QuickReplyUploadModel) {
        var isValid: Boolean = false
        var isUploading: Boolean = false
        // Starts as true, so an item counts as text until setTextReply(false) is called.
        private var textReply: Boolean = true

        fun setTextReply(textReply: Boolean) {
            this.textReply = textReply
        }

        fun isTextReply(): Boolean = textReply
    }
}
