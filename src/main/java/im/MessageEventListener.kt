/*
 * Adds default behaviour on top of MessageHandler: support means canHandleMessage, a tap previews
 * only image messages, a long press opens the menu only when the message may be deleted, and
 * exposure and interception do nothing.
 */
package im

import com.chaodong.im.message.MessageInfo
import handler.MessageHandler
import item.MessageItem

/** The chat page's message events, answered by a MessageHandler: a tap previews a picture, a long press opens the menu. */
interface MessageEventListener : MessageHandler {
    fun onMessageExposed(message: MessageItem) {}

    fun isSupportedMessage(message: MessageItem): Boolean = canHandleMessage(message)

    fun onMessageClicked(message: MessageItem, info: MessageInfo?) {
        if (info is MessageInfo.Image) openImagePreview(message, info)
    }

    fun onMessageLongClicked(message: MessageItem, info: MessageInfo?) {
        if (canDeleteMessage(message, info)) showContextMenu(message, info)
    }

    /** True when the tap is handled here instead of by the page. */
    fun interceptMessage(message: MessageItem, info: MessageInfo?): Boolean = false
}
