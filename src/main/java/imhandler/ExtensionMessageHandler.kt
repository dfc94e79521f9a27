/*
 * Turns an extension message into a typed object. extType picks the class, Gson parses the data
 * JSON into it, and the result goes both to the app's event bus and to the global dialog manager.
 */
package imhandler

import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.function.im.messages.extension.ChargeVipSuccess
import com.bellenix.xunai.function.im.messages.extension.ExtensionAuthority
import com.bellenix.xunai.function.im.messages.extension.ExtensionMessage
import com.bellenix.xunai.function.im.messages.extension.VipLoginAward
import app.manager.GlobalDialogMessageManager
import com.google.gson.Gson
import message.ChatMessage

/** Reads an extension notice's data by its type and posts it on the app's event bus; the VIP notices show their dialog. */
object ExtensionMessageHandler {
    private val gson = Gson()

    fun handle(msg: ChatMessage, message: ExtensionMessage) {
        // extType 1, 2 and 3 map to the three notice classes; any other type returns without doing
        // anything.
        val type = when (message.extType) {
            1 -> ExtensionAuthority::class.java
            2 -> VipLoginAward::class.java
            3 -> ChargeVipSuccess::class.java
            else -> return
        }
        // A null data string, or JSON that Gson reads as null (such as empty text), ends the call;
        // malformed JSON makes fromJson throw.
        val data = gson.fromJson(message.data ?: return, type) ?: return
        BaseApplication.postEvent(data)
        // Every parsed notice reaches showAwardDialog, whichever of the three types it is.
        GlobalDialogMessageManager.showAwardDialog(data)
    }
}
