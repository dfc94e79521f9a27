// TEMPORARY stand-in for the first commit's own AppChatActivity (src/main/java/.../im/chat/AppChatActivity.kt), which
// is not in the build yet: only its start(), opening a plain page that names the chat partner, so the report list's
// "chat with this user" compiles and runs. DELETE this file when AppChatActivity.kt joins the build.
package com.bellenix.xunai.function.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo

class AppChatActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val info = intent.getSerializableExtra("param") as ChatInputInfo?
        setContentView(TextView(this).apply { text = "与 ${info?.targetName ?: ""} 聊天" })
    }

    companion object {
        fun start(context: Context, chatInfo: ChatInputInfo, source: Int? = null) {
            val intent = Intent(context, AppChatActivity::class.java)
            intent.putExtra("param", chatInfo)
            intent.putExtra("source", source)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
