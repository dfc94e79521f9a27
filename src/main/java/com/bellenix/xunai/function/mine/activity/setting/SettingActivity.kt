/*
 * Lists four text rows built in code, each running its action when tapped. They open the notice
 * settings, OntvSettingActivity and account deletion, or log out through AccountManager. There is
 * no layout file and nothing is loaded.
 */
package com.bellenix.xunai.function.mine.activity.setting

import account.AccountManager
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.function.mine.activity.ClearAccountActivity
import com.bellenix.xunai.function.module.ontv.OntvSettingActivity
import com.njct.tcthl.R
import android.content.Intent

/**
 * 设置: the notice settings, the On TV setting, account deletion and logging out.
 */
class SettingActivity : SystemBarTintActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Each call appends one row, so the order of the calls below is the order on screen.
        fun row(title: Int, action: () -> Unit) = list.addView(TextView(this).apply {
            setText(title)
            textSize = 16f
            setPadding(48, 40, 48, 40)
            setOnClickListener { action() }
        })
        row(R.string.mine_setting_notice) { NoticeSettingsActivity.start(this) }
        row(R.string.mine_setting_ontv) { startActivity(Intent(this, OntvSettingActivity::class.java)) }
        row(R.string.mine_setting_clear) { ClearAccountActivity.start(this) }
        // Logging out is passed this activity and 0 as they stand.
        row(R.string.mine_setting_logout) { AccountManager.getInstance().logout(this, 0) }
        setContentView(list)
    }
}
