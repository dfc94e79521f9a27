/*
 * Opens a screen with one centered text. Each tap on it launches AccostMsgEditV2Activity with 1
 * again.
 */
package com.bellenix.xunai.function.module.accost

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.njct.tcthl.R

/**
 * 搭讪消息: where the user's greeting messages are written (AccostMsgEditV2Activity, type 1).
 */
class AccostEditorActivity : SystemBarTintActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, AccostEditorActivity::class.java)
            // Starting an activity from a context that is not an activity needs a new task, so the
            // flag is added only in that case.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setText(R.string.mine_accost_edit)
            setOnClickListener { AccostMsgEditV2Activity.launch(this@AccostEditorActivity, 1) }
        })
    }
}
