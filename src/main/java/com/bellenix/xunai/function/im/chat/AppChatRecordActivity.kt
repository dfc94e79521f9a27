/*
 * A screen built in code: one padded text view inside a ScrollView, filled from two intent extras.
 * start opens it and puts the uid and chat text under the keys the screen reads.
 */
package com.bellenix.xunai.function.im.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity

/**
 * Shows the chat messages attached to a report as evidence (chatContent, one message a line) with the user
 * they were exchanged with.
 */
class AppChatRecordActivity : SystemBarTintActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "聊天记录"
        val text = TextView(this)
        text.setPadding(40, 40, 40, 40)
        // A missing extra reads as empty text, so the screen still opens and shows only the fixed
        // wording.
        text.text = "与 ${intent.getStringExtra(EXTRA_UID).orEmpty()} 的聊天记录\n\n${intent.getStringExtra(EXTRA_CONTENT).orEmpty()}"
        setContentView(ScrollView(this).apply { addView(text) })
    }

    companion object {
        /**
         * start writes extras under these keys and onCreate reads the same ones, so renaming one
         * must change both.
         */
        const val EXTRA_UID = "uid"
        const val EXTRA_CONTENT = "chatContent"

        fun start(activity: Activity, uid: String?, chatContent: String?) {
            activity.startActivity(Intent(activity, AppChatRecordActivity::class.java)
                .putExtra(EXTRA_UID, uid)
                .putExtra(EXTRA_CONTENT, chatContent))
        }
    }
}
