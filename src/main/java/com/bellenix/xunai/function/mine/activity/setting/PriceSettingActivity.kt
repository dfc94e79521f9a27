/*
 * Builds two switches in code, each tied to one UserUpdateRequest key. They first show the cached
 * MySpace, then the fresh one once requestMySpace succeeds. A tap posts the switch's new state as
 * true or false text under its key. Success fetches MySpace again and shows it. Failure shows the
 * error and sets the switches back from the cached profile.
 */
package com.bellenix.xunai.function.mine.activity.setting

import account.UserAccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Switch
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.function.mine.bean.MySpace
import com.bellenix.xunai.function.mine.request.UserUpdateRequest
import com.njct.tcthl.R
import com.whodm.devkit.schedule.Task
import toast.ToastUtils

/**
 * 聊天价格: whether the user answers voice and video calls. A call of a type the user does not answer is
 * refused (10019/10020), whose dialog leads here. A tapped switch posts its new state at once.
 */
class PriceSettingActivity : SystemBarTintActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context) {
            // FLAG_ACTIVITY_NEW_TASK is set only when the context is not an Activity, where
            // Android requires it.
            context.startActivity(Intent(context, PriceSettingActivity::class.java).apply {
                if (context !is Activity) {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            })
        }
    }

    private lateinit var audioSwitch: Switch
    private lateinit var videoSwitch: Switch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Local helper: creates the switch, wires its save, adds it to the list and returns it for
        // the fields below.
        fun row(title: Int, key: String) = Switch(this).apply {
            setText(title)
            textSize = 16f
            setPadding(48, 40, 48, 40)
            // A Switch toggles before its click listener runs, so isChecked is already the new
            // state.
            setOnClickListener { save(key, isChecked) }
            list.addView(this)
        }
        audioSwitch = row(R.string.price_setting_audio, UserUpdateRequest.ARG_AUDIO_ENABLED)
        videoSwitch = row(R.string.price_setting_video, UserUpdateRequest.ARG_VIDEO_ENABLED)
        setContentView(list)
        show(UserAccountManager.getMySpace())
        // Setting isChecked in code does not fire the click listener, so showing a profile never
        // posts anything.
        UserAccountManager.requestMySpace { success, space, _ -> if (success) show(space) }
    }

    private fun show(space: MySpace?) {
        // No profile, or no stored value, counts as enabled, the same default MySpace uses.
        audioSwitch.isChecked = space?.isAudioEnabled ?: true
        videoSwitch.isChecked = space?.isVideoEnabled ?: true
    }

    private fun save(key: String, on: Boolean) {
        Task.create(this).after(UserUpdateRequest(hashMapOf(key to on.toString())) { success, _, code ->
            if (success) {
                ToastUtils.showSuccess(R.string.str_setting_success)
                UserAccountManager.requestMySpace { ok, space, _ -> if (ok) show(space) }
            } else {
                ToastUtils.showError(code?.msg)
                // Setting the switches back from the cached profile undoes the failed tap on
                // screen.
                show(UserAccountManager.getMySpace())
            }
        }).execute()
    }
}
