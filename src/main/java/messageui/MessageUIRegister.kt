/*
 * Maps message types to lists of Compose UIs. register fills the map, and Draw looks up an item's
 * dataType and runs every UI of that type on its content. A custom MessageInfo is unwrapped to its
 * payload first, so custom UIs get the app's own object. registerUI is a shorthand whose custom
 * flag defaults to false.
 */
package messageui

import androidx.compose.runtime.Composable
import com.chaodong.im.message.MessageInfo
import item.MessageItem
import messagecontent.MessageContent

/** Draws a message's content; maxWidth is the page's widest message, in px. */
typealias MessageUI = @Composable (item: MessageItem, message: MessageContent, maxWidth: Float) -> Unit

/**
 * The UIs a chat page draws message contents with, by message type. A type has one UI, or any
 * number of custom ones that each draw only the contents they know.
 */
class MessageUIRegister {
    private val uis = HashMap<Int, MutableList<MessageUI>>()

    fun register(type: Int, custom: Boolean, ui: MessageUI) {
        val list = uis.getOrPut(type) { mutableListOf() }
        // A plain registration replaces all UIs of the type, custom ones included. For example,
        // custom A then custom B draws both; a plain C afterwards leaves only C.
        if (!custom) list.clear()
        list.add(ui)
    }

    /** Draws item with the UIs of its type; false when its type has none. */
    @Composable
    fun Draw(item: MessageItem, maxWidth: Float): Boolean {
        val data = item.relation()
        // When the type has no UI, nothing is drawn and the caller gets false.
        val list = uis[data.dataType] ?: return false
        val info = data.message?.content
        val content = MessageContent((info as? MessageInfo.Custom)?.msgContent ?: info)
        // Every UI of the type runs in the order it was registered, so each must draw nothing for
        // contents it does not know.
        list.forEach { it(item, content, maxWidth) }
        return true
    }
}

fun MessageUIRegister.registerUI(type: Int, custom: Boolean = false, ui: MessageUI) = register(type, custom, ui)
