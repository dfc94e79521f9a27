/*
 * Shows a placeholder screen for picking chat messages with one user. start launches it with the
 * user id as the uid extra, and onCreate reads that extra back into a single padded TextView
 * saying there are no chat records with that user.
 */
package com.bellenix.xunai.function.im.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity

/**
 * Picks chat messages with a user as report evidence; the picked ones go to report.history.ChatRecordCache,
 * which the report form reads when it resumes. The app's IM layer is not in the build yet, so no messages
 * are listed and nothing can be picked.
 */
class AppChatSelectorActivity : SystemBarTintActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "选择聊天记录"
        setContentView(TextView(this).apply {
            setPadding(40, 40, 40, 40)
            // orEmpty turns a missing extra into an empty string, so the text still builds with a
            // blank where the uid goes.
            text = "暂无与 ${intent.getStringExtra(EXTRA_UID).orEmpty()} 的聊天记录"
        })
    }

    companion object {
        const val EXTRA_UID = "uid"

        /**
         * Only the uid travels in the Intent; nothing is returned to the caller.
         */
        fun start(activity: Activity, uid: String) {
            activity.startActivity(Intent(activity, AppChatSelectorActivity::class.java).putExtra(EXTRA_UID, uid))
        }
    }
}
