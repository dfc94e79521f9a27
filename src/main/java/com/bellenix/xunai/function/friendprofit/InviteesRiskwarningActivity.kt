/*
 * Opens a screen whose whole view is a TextView holding its title, "风险提醒". It takes no extras and
 * loads nothing.
 */
package com.bellenix.xunai.function.friendprofit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity

/** 风险提醒: opened from the invite-profit screens; a plain page with its title. */
class InviteesRiskwarningActivity : SystemBarTintActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteesRiskwarningActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "风险提醒" })
    }
}
