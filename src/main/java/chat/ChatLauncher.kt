/*
 * Opens the chat screen for targetId with the given name and optional avatar. JvmOverloads adds a
 * Java overload that leaves avatar null.
 */
package chat

import android.content.Context
import com.bellenix.xunai.function.im.chat.AppChatActivity
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo

/** Opens the one-to-one chat with a user from anywhere in the app. */
object ChatLauncher {
    @JvmOverloads
    fun startChat(context: Context, targetId: String, name: String?, avatar: String? = null) {
        AppChatActivity.start(context, ChatInputInfo(name, 1, targetId, avatar))
    }
}
