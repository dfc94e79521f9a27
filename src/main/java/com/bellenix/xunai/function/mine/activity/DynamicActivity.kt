/*
 * Starts from an Activity with a plain intent and shows only a centered TextView with the
 * mine_dynamic string. It uses no layout file and loads no data.
 */
package com.bellenix.xunai.function.mine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.njct.tcthl.R

/**
 * 我的动态: the logged-in user's own moments.
 */
class DynamicActivity : SystemBarTintActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Takes an Activity, so no new-task flag is needed.
            activity.startActivity(Intent(activity, DynamicActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setText(R.string.mine_dynamic)
        })
    }
}
