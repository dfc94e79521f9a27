/*
 * Builds the conversation-list row content, meaning the preview text, the label and the row
 * background, for a chat conversation list through one shared singleton that implements
 * MessagePreviewProvider. getDraftPreview is the main text entry point. It tries a special HTML
 * conversation first, then a warning span for conversation "1000", then a draft, and finally the
 * last stored message, which goes through getPreviewFromMessage into getMessagePreview.
 * getMessagePreview flattens combined messages with collectMessages and copyMessages. For received
 * messages it gives priority to accost or cupid data, showing it as a coloured span with an icon.
 * Otherwise it picks the newest element that has a displayable preview. The composable methods
 * draw an official tag for the conversations "1000", "1001" and "1002", and skip body and draft
 * rendering for them.
 */
package im.conversation.preview

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import store.StoredMessage
import com.chaodong.im.message.MessageInfo
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.xunai.function.im.messages.CallEndMessage
import com.bellenix.xunai.function.im.messages.NotifyInfoMessage
import com.bellenix.xunai.function.im.messages.RichTextMessage
import com.bellenix.xunai.function.im.messages.TipsMessage
import com.bellenix.xunai.function.im.model.CloudCustomDataModel
import com.bellenix.xunai.function.im.storage.common.conv.Classifications
import app.conv.ConvRepository
import util.DensityUtil
import message.ChatMessage
import app.message.preview.MessagePreviewProvider
import util.ColorHelper
import session.Conversation

/**
 * The constructor is private, so the instance held in the companion object is the only one that
 * exists.
 */
class ConversationPreview private constructor() : MessagePreviewProvider {

    companion object {
        private val instance = ConversationPreview()

        @JvmStatic
        fun getInstance(): ConversationPreview = instance
    }

    private fun createLuckyMoneySpan(context: Context, isExpired: Boolean, isUnread: Boolean, text: String): CharSequence {
        // The first colour is used whenever the message is unread or still in date; only an
        // expired, already-read message gets the second colour. For example, isExpired=true with
        // isUnread=false gives the second colour and the disabled icon.
        val textForegroundColor = ForegroundColorSpan(Color.parseColor(if (isUnread || !isExpired) "#FFC93400" else "#FF999999"))

        val drawable = ResourcesCompat.getDrawable(context.resources, if (isExpired) R.drawable.ic_im_lucky_money_disable else R.drawable.ic_im_lucky_money_enable, null)!!
        // ImageSpan draws the drawable at its bounds, so the size must be set here. Without it the
        // drawable could have empty bounds and take up no space.
        drawable.bounds = Rect(0, 0, DensityUtil.dpToPx(14f), DensityUtil.dpToPx(17f))
        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)

        val builder = SpannableStringBuilder()
        // The placeholder text is replaced visually by the icon span, so the result reads "[ text
        // <icon> ]".
        val spanned = builder.append("[ $text ")
            .append("[emoji]", imageSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            .append(" ]")

        // Colouring the whole builder after the appends covers the brackets, the text and the icon
        // placeholder in one span.
        spanned.setSpan(textForegroundColor, 0, spanned.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spanned
    }

    /**
     * Returns null for any level other than 10, 20, 25 or 30. The caller then falls through to the
     * draft or last-message preview.
     */
    private fun createWarningSpan(context: Context, classifications: Classifications): CharSequence? {
        val textForegroundColor = ForegroundColorSpan(Color.parseColor("#FFFF0000"))

        val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_im_conv_preview_warming, null)!!
        drawable.bounds = Rect(0, 0, DensityUtil.dpToPx(13f), DensityUtil.dpToPx(13f))
        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)

        val warning = when (classifications.level) {
            10 -> "被警告的"
            20 -> "被禁言的"
            25 -> "删除打招呼通知"
            30 -> "被举报的"
            else -> return null
        }

        val builder = SpannableStringBuilder()
        builder.append("【你有${warning}消息")
        // Level 30 gets the text without the icon, and getBackgroundColor also gives that level
        // its own background.
        if (classifications.level != 30) {
            builder.append("[emoji]", imageSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        builder.append("】")

        builder.setSpan(textForegroundColor, 0, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * A Combine message is expanded into its elements and passed through copyMessages for media
     * reordering. Any other non-null data becomes a one-item list, and null data gives an empty
     * list.
     */
    private fun collectMessages(chatMessage: ChatMessage): List<MessageInfo> {
        val messages = mutableListOf<MessageInfo>()
        val data = chatMessage.data
        
        when (data) {
            is MessageInfo.Combine -> {
                messages.addAll(data.elements)
                return copyMessages(messages)
            }
            else -> {
                data?.let { messages.add(it) }
            }
        }
        
        return messages
    }

    private fun isSystemConversation(conversationId: String): Boolean {
        return when (conversationId) {
            "1000", "1001", "1002" -> true
            else -> false
        }
    }

    override fun copyMessages(list: List<MessageInfo>): List<MessageInfo> {
        // The cloud custom data of the first element decides the reordering. If it is missing, or
        // has no richMediaIndex, the list is returned unchanged apart from dropping nulls.
        val model = list.firstOrNull { it != null }?.ext as? CloudCustomDataModel ?: return list.filterNotNull()
        val richMediaIndex = model.commonData?.index?.richMediaIndex ?: return list.filterNotNull()
        // Out-of-range indexes are ignored, so removeAt and add below always receive valid
        // positions.
        if (richMediaIndex < 0 || richMediaIndex >= list.size) return list.filterNotNull()

        // Move the first image or sound element to the position given by the cloud data
        val mediaIndex = list.indexOfFirst { it is MessageInfo.Sound || it is MessageInfo.Image }
        if (mediaIndex >= 0 && mediaIndex != richMediaIndex) {
            val reordered = ArrayList(list)
            // The removal happens before the insertion, so the target index applies to the
            // shortened list. For example, with [Text, Text, Image] and richMediaIndex 0, the
            // Image at 2 is removed and inserted at 0, giving [Image, Text, Text]. With [Image,
            // Text, Text] and richMediaIndex 2, the result is [Text, Text, Image].
            reordered.add(richMediaIndex, reordered.removeAt(mediaIndex))
            return reordered.filterNotNull()
        }
        return list.filterNotNull()
    }

    @Composable
    override fun renderConversationLabel(conversation: Conversation) {
        val conversationId = conversation.conversationId ?: ""
        // Only the system conversation ids get the official tag; every other conversation renders
        // nothing here.
        if (isSystemConversation(conversationId)) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(),
                contentAlignment = Alignment.CenterStart
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_im_tag_official),
                    contentDescription = "tag_official",
                    modifier = Modifier.size(22.dp, 14.dp)
                )
            }
        }
    }

    @Composable
    override fun renderMessageBody(context: Context, conversation: Conversation) {
        val conversationId = conversation.conversationId ?: return
        // System conversations return early and draw no message body.
        if (isSystemConversation(conversationId)) return
        ConversationPreviewViews.showPreviewWithContext(context, conversation)
    }

    override fun getMessagePreview(context: Context, chatMessage: ChatMessage?, conversation: Conversation?): CharSequence {
        if (chatMessage == null) return ""
        
        return try {
            // A null conversation counts as fully read, which affects only the lucky-money colour.
            val isUnread = (conversation?.unreadCount ?: 0) > 0
            val allMessages = collectMessages(chatMessage)
            
            // Only received messages are checked for accost or cupid data; messages sent by the
            // user go straight to the normal preview.
            if (!chatMessage.isMessageSender) {
                var luckyMoneyText: CharSequence = ""
                for (msg in allMessages) {
                    val ext = msg.ext
                    if (ext is CloudCustomDataModel) {
                        // Check for accost messages
                        val accost = ext.receiverData?.accost
                        if (accost != null) {
                            luckyMoneyText = createLuckyMoneySpan(
                                context,
                                accost.effectiveTime < System.currentTimeMillis(),
                                isUnread,
                                "对方对你心动了"
                            )
                        }
                        
                        // Check for cupid messages
                        val cupid = ext.receiverData?.cupid
                        if (cupid != null) {
                            // If one element has both accost and cupid data, cupid wins because it
                            // is assigned second. Each span is expired once its effectiveTime is
                            // earlier than the current time.
                            luckyMoneyText = createLuckyMoneySpan(
                                context,
                                cupid.effectiveTime < System.currentTimeMillis(),
                                isUnread,
                                "回复消息得红包"
                            )
                        }
                        
                        // The loop returns at the first element carrying either kind of data, so
                        // later elements are never examined.
                        if (accost != null || cupid != null) return luckyMoneyText
                    }
                }
            }
            
            // Process messages in reverse order
            var previewText: CharSequence = ""
            // The list is scanned from the end so the newest element with a preview wins. For
            // example, with [Text "hi", Custom of an unknown type], the Custom element hits
            // continue and "hi" is returned. An empty list returns "".
            for (i in allMessages.indices.reversed()) {
                val message = allMessages[i]
                
                when (message) {
                    is MessageInfo.Text -> {
                        previewText = message.text
                        break
                    }
                    is MessageInfo.Image -> {
                        previewText = ColorHelper.getString(R.string.im_msg_preview_image)
                        break
                    }
                    is MessageInfo.Sound -> {
                        previewText = ColorHelper.getString(R.string.im_msg_preview_sound)
                        break
                    }
                    is MessageInfo.Custom -> {
                        // Each `?: continue` jumps to the next earlier element when the content is
                        // missing or has the wrong type, rather than showing an empty preview.
                        previewText = when (message.objectName) {
                            "HH:IMRichTextMsg" -> {
                                (message.msgContent as? RichTextMessage)?.content?.let { content ->
                                    HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                                } ?: continue
                            }
                            "HH:TipsMsg" -> {
                                (message.msgContent as? TipsMessage)?.content?.let { content ->
                                    HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                                } ?: continue
                            }
                            "HH:NotifyInfoMessage" -> {
                                (message.msgContent as? NotifyInfoMessage)?.notifyMsg?.let { "[$it]" } ?: continue
                            }
                            "HH:CallEndTipsMsg" -> {
                                val callMsg = message.msgContent as? CallEndMessage
                                // The call type is compared with the ordinal of VIDEO. A missing
                                // CallEndMessage, or any other type, gets the audio-call title.
                                if (callMsg?.callType == TUICalling.Type.VIDEO.ordinal) {
                                    ColorHelper.getString(R.string.title_video_call)
                                } else {
                                    ColorHelper.getString(R.string.title_audio_call)
                                }
                            }
                            "HH:GiftMsg" -> {
                                ColorHelper.getString(R.string.im_msg_preview_gift)
                            }
                            else -> continue
                        }
                    }
                    else -> continue
                }
            }
            
            previewText
        } catch (e: Exception) {
            // Any exception while building the preview is printed, and the row falls back to an
            // empty preview.
            e.printStackTrace()
            ""
        }
    }

    override fun getPreviewFromMessage(context: Context, message: StoredMessage?, conversation: Conversation?): CharSequence {
        return getMessagePreview(context, message?.chatMessage, conversation)
    }

    @Composable
    override fun renderDraftLabel(context: Context, conversation: Conversation) {
        // Like renderMessageBody, this skips system conversations and shows nothing for them.
        val conversationId = conversation.conversationId ?: return
        if (isSystemConversation(conversationId)) return
        ConversationPreviewViews.showPreview(context, conversation)
    }

    private fun getHtmlPreview(conversation: Conversation): CharSequence {
        val message = conversation.lastMessage?.chatMessage
        val textData = message?.data as? MessageInfo.Text
        // Only a plain Text last message is parsed as HTML; any other type, or no last message,
        // yields "".
        return textData?.let { HtmlCompat.fromHtml(it.text, HtmlCompat.FROM_HTML_MODE_COMPACT) } ?: ""
    }

    override fun getDraftPreview(context: Context, conversation: Conversation): CharSequence {
        val conversationId = conversation.conversationId

        // Special handling for recommend level HTML messages
        if (conversationId == "special_recommend_level") {
            return getHtmlPreview(conversation)
        }

        // Warning messages
        if (conversationId != null && conversationId == "1000") {
            val convEntity = ConvRepository.getConvInfo(conversationId)
            convEntity?.classifications?.let { classifications ->
                if (classifications.level > 0) {
                    val warningSpan = createWarningSpan(context, classifications)
                    if (warningSpan != null) {
                        return warningSpan
                    }
                }
            }
        }

        // A draft takes precedence over the last message. Its text is formatted through a string
        // resource with the draft content and coloured as one span.
        if (conversation.hasDraft) {
            val builder = SpannableStringBuilder()
            return builder.append(
                context.getString(R.string.im_msg_preview_draft, conversation.draft?.content),
                ForegroundColorSpan(Color.parseColor("#FFFA4A4A")),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // This is the ordinary path: the preview is built from the last stored message, and a null
        // message gives "".
        return getPreviewFromMessage(context, conversation.lastMessage, conversation)
    }

    /**
     * Returns a packed colour as a Long. Conversations without an id get null, and only the
     * special recommend id and level-30 classifications of "1000" override the inherited value.
     */
    override fun getBackgroundColor(conversation: Conversation): Long? {
        val conversationId = conversation.conversationId ?: return null
        
        return when {
            conversationId == "special_recommend_level" -> 234761215L
            conversationId == "1000" -> {
                val convEntity = ConvRepository.getConvInfo(conversationId)
                val classifications = convEntity?.classifications
                // This reads the repository on every call, the same lookup getDraftPreview makes
                // for its warning.
                if (classifications?.level == 30) 4294963440L else super.getBackgroundColor(conversation)
            }
            else -> super.getBackgroundColor(conversation)
        }
    }

    override fun getPreviewText(context: Context, conversation: Conversation): CharSequence {
        // This only delegates to the interface implementation of MessagePreviewProvider.
        return super.getPreviewText(context, conversation)
    }
}
