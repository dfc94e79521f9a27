/*
 * Opens a screen whose whole view is a TextView showing "处罚详情" followed by the id that start put
 * in the "id" extra.
 */
package com.bellenix.xunai.function.friendprofit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity

/** 处罚详情: opened from the invite-profit screens; a plain page with its title. */
class PunishmentDetailActivity : SystemBarTintActivity() {
    companion object {
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, PunishmentDetailActivity::class.java).putExtra("id", id))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra key here must match the one in start. Without that extra, the template prints
        // "null".
        setContentView(TextView(this).apply { text = "处罚详情 ${intent.getStringExtra("id")}" })
    }
}
