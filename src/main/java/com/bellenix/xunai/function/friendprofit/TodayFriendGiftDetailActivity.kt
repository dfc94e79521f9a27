/*
 * Opens a screen whose whole view is a TextView holding its title, "今日好友收礼". It takes no extras
 * and loads nothing.
 */
package com.bellenix.xunai.function.friendprofit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity

/** 今日好友收礼: opened from the invite-profit screens; a plain page with its title. */
class TodayFriendGiftDetailActivity : SystemBarTintActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TodayFriendGiftDetailActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "今日好友收礼" })
    }
}
