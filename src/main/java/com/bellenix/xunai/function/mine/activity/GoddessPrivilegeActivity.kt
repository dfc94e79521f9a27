/*
 * Shows only a centered TextView with the mine_goddess_privilege string, built in code, with no
 * layout file and no data loaded. start accepts any context and adds the flag that a start from
 * outside an Activity needs.
 */
package com.bellenix.xunai.function.mine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.njct.tcthl.R

/**
 * 女神秀: the privileges of a goddess (female) user.
 */
class GoddessPrivilegeActivity : SystemBarTintActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, GoddessPrivilegeActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK is required when starting from a context that is not an
            // Activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setText(R.string.mine_goddess_privilege)
        })
    }
}
