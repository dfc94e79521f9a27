/*
 * Shows four notification-related rows. Each checked row either reads "已开启" and is disabled, or
 * reads "去开启" with a click handler that opens the matching settings page. The notice-permission
 * row is never checked and always offers "去开启". init() reruns on every onResume, so the rows
 * refresh after the user comes back from a settings page. The message row also rechecks on a
 * timer, using retryCount and isFirstCheck, because the permission change may not be visible at
 * the moment of resuming.
 */
package com.bellenix.xunai.function.mine.activity.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.njct.tcthl.R
import com.bellenix.module_base.utils.permission.PermissionUtils
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityNoticeSettingsBinding
import utils.AppNotificationSettingsOpener
import settings.ManufacturerSettingsOpener
import network.NetworkUtils
import permission.NotificationPermissionHelper
import app.push.PushNotificationHelper

class NoticeSettingsActivity : SystemBarTintActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NoticeSettingsActivity::class.java).apply {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as an application or service.
                if (context !is Activity) {
                    this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            })
        }
    }

    private lateinit var binding: ActivityNoticeSettingsBinding
    /**
     * Counts message-row checks in the current polling run; onPause sets it back to 0 so each
     * resume gets a fresh budget.
     */
    private var retryCount = 0
    /**
     * Only true for the very first check in this activity's life, because nothing resets it to
     * true.
     */
    private var isFirstCheck = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitsSystemWindows = true
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notice_settings)
    }

    override fun onResume() {
        super.onResume()
        init()
    }

    private fun init() {
        setMsgSettingStatus()
        setPushPermissionStatus()
        setChatSettingStatus()
        setNoticePermissionStatus()
    }

    private fun setNoticePermissionStatus() {
        binding.tvNoticePermission.isSelected = false
        binding.tvNoticePermission.isEnabled = true
        binding.tvNoticePermission.text = "去开启"
        binding.tvNoticePermission.setOnClickListener {
            openAppNotification()
        }
    }

    /**
     * 首次立即检测，之后每隔200ms检测一次，状态未变化且计数不超过6时继续检测
     */
    private fun setMsgSettingStatus() {
        // On the first resume the check runs once with no delay and no follow-up. On later resumes
        // each check waits 200 ms, and polling goes on while the state is unchanged.
        binding.tvMsgSetting.postDelayed({
            // Captures the state before this check so the code can tell whether the permission
            // flipped since the previous run.
            val isSelected = binding.tvMsgSetting.isSelected
            if (NotificationPermissionHelper.getInstance().hasPermission(this)) {
                binding.tvMsgSetting.isSelected = true
                binding.tvMsgSetting.isEnabled = false
                binding.tvMsgSetting.text = "已开启"
            } else {
                binding.tvMsgSetting.isSelected = false
                binding.tvMsgSetting.isEnabled = true
                binding.tvMsgSetting.text = "去开启"
                binding.tvMsgSetting.setOnClickListener {
                    openSmsPage()
                }
            }
            // For example, after a resume with no change, checks run at counts 1 through 7, about
            // 1.4 s in all, and stop when the count reaches 7 because 7 <= 6 fails.
            retryCount++
            if (!isFirstCheck) {
                // A changed state ends polling at once, since the new state is already shown.
                if (isSelected == binding.tvMsgSetting.isSelected && retryCount <= 6) {
                    setMsgSettingStatus()
                }
            }
            isFirstCheck = false
        }, if (isFirstCheck) 0L else 200L)
    }

    private fun openSmsPage() {
        NotificationPermissionHelper.getInstance().openSettings(this)
    }


    private fun setChatSettingStatus() {
        if (PermissionUtils.isEnabled(this)) {
            binding.tvChatSetting.isSelected = true
            binding.tvChatSetting.isEnabled = false
            binding.tvChatSetting.text = "已开启"
        } else {
            binding.tvChatSetting.isSelected = false
            binding.tvChatSetting.isEnabled = true
            binding.tvChatSetting.text = "去开启"
            binding.tvChatSetting.setOnClickListener {
                openNotice()
            }
        }
    }

    private fun openNotice() {
        PermissionUtils.openSettingsPage(this)
    }

    private fun setPushPermissionStatus() {
        if (NetworkUtils.areNotificationsEnabled(this)) {
            binding.tvPushPermission.isSelected = true
            binding.tvPushPermission.isEnabled = false
            binding.tvPushPermission.text = "已开启"
            // Runs on every refresh where system notifications are enabled, not only when the
            // state changes.
            PushNotificationHelper.onPushReset()
        } else {
            binding.tvPushPermission.isSelected = false
            binding.tvPushPermission.isEnabled = true
            binding.tvPushPermission.text = "去开启"
            binding.tvPushPermission.setOnClickListener {
                openPushPage()
            }
        }
    }

    private fun openPushPage() {
        ManufacturerSettingsOpener.open(this)
    }

    private fun openAppNotification() {
        AppNotificationSettingsOpener.open(this)
    }

    override fun onPause() {
        super.onPause()
        // Without this reset, retryCount would stay above 6 after the first polling run, and later
        // resumes would check only once.
        retryCount = 0
    }
}
