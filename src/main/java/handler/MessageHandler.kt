/*
 * Contract that each custom message kind implements; MessageHandlerRegistry stores one per kind,
 * and MessageEventListener builds its tap and long-press defaults on it.
 */
package handler

import com.chaodong.im.message.MessageInfo
import item.MessageItem

/** What a chat page does with the messages it draws: which it handles, their preview and their menu. */
interface MessageHandler {
    fun canHandleMessage(message: MessageItem): Boolean

    fun openImagePreview(message: MessageItem, msgInfo: MessageInfo?)

    fun showContextMenu(message: MessageItem, msgInfo: MessageInfo?)

    fun canDeleteMessage(message: MessageItem, msgInfo: MessageInfo?): Boolean
}
