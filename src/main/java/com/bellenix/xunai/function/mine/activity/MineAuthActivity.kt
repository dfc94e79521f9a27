/*
 * Shows the signed-in user's authentication status and starts the real-person, real-name,
 * voice-signature and WeChat authentication screens. onCreate builds the binding, fills it from
 * the user returned by UserAccountManager, wires the buttons and registers the WeChat result
 * launcher. Results come back two ways: the WeChat screen through the registered contract, the
 * others through onActivityResult keyed by request code. Each result path writes to that user
 * object and then updates the matching binding flag so the layout redraws.
 */
package com.bellenix.xunai.function.mine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.databinding.DataBindingUtil

import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.common.bean.AuthInfo
import com.bellenix.xunai.common.bean.VoiceSign
import com.bellenix.xunai.databinding.MineAuthActivityBinding
import com.bellenix.xunai.function.account.activity.RealNameAuthenticationActivity
import com.bellenix.xunai.function.account.activity.RealPersonAuthenticationActivity
import com.bellenix.xunai.function.account.request.IsRealPersonAuthRequest
import com.bellenix.xunai.function.voicecard.VoiceRecordActivity
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task

import input.EmptyInput

import config.RemoteConfig

import account.UserAccountManager

import log.Logger

import toast.ToastUtils

class MineAuthActivity : SystemBarTintActivity() {

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context,MineAuthActivity::class.java))
        }
    }

    private lateinit var binding: MineAuthActivityBinding
    /**
     * Nullable because it is only set in registerWechatAuthLauncher, which onCreate calls after
     * the click listeners are bound; clicks can only arrive once onCreate has finished, so the
     * launcher is set by then.
     */
    private var resultLauncher:ActivityResultLauncher<EmptyInput?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<MineAuthActivityBinding>(this@MineAuthActivity,R.layout.mine_auth_activity)
        bindAuthState()
        bindClickListeners()
        // registerForActivityResult must run before the activity reaches STARTED, so it belongs in
        // onCreate and not in a click handler.
        registerWechatAuthLauncher()
    }

    private fun bindAuthState() {
        binding.apply {
            var account = UserAccountManager.getUser()
            isPersonAuth = account.isPersonAuth
            isNameAuth = account.isNameAuth
            // Voice counts as authenticated only when a voice exists and is not still being
            // checked; a voice under review shows as not authenticated.
            isVoiceAuth = account.hasVoice() && !account.isVoiceChecking
            wechatAuth = account.wechatAuthStatus()
            hasVoiceSendReward = account.hasReviewVoice()
            // Only the four buttons are hidden; the binding flags above are still set whatever
            // this check returns.
            if (!UserAccountManager.isAuthEnabled()) {
                btnRealNameAuth.visibility = View.GONE
                btnRealVoiceAuth.visibility = View.GONE
                btnRealPersonAuth.visibility = View.GONE
                btnRealWechatAuth.visibility = View.GONE
            }

            // Shown only when the config value is explicitly false
            tvDesc.visibility = if (RemoteConfig.getInstance().hideAuthDesc() != false) View.GONE else View.VISIBLE

            // The reward arrives through a callback; on failure the binding's reward is left as it
            // was.
            UserAccountManager.loadTaskReward { isSucc, result, errorCode ->
                if (isSucc){
                    reward = result
                }
            }
        }
    }

    private fun bindClickListeners() {
        binding.apply {
            btnRealVoiceAuth.setOnClickListener{ VoiceRecordActivity.start(this@MineAuthActivity) }
            btnRealPersonAuth.setOnClickListener { RealPersonAuthenticationActivity.startForResult(this@MineAuthActivity) }
            btnRealNameAuth.setOnClickListener {
                // The real-name screen opens only when this request reports success; any failure
                // shows a toast asking the user to finish real-person authentication first.
                Task.create(binding).with(IsRealPersonAuthRequest(object : ResultListener<Void> {
                    override fun result(v: Void?) { RealNameAuthenticationActivity.startForResult(this@MineAuthActivity) }
                    override fun fail(code: ResultCode?){ ToastUtils.show("请先真人认证") }
                })).execute()
            }
            btnRealWechatAuth.setOnClickListener{ resultLauncher?.launch(null) }
        }
    }

    private fun registerWechatAuthLauncher() {
        resultLauncher = registerForActivityResult(object : ActivityResultContract<EmptyInput?, Boolean?>(){
            override fun createIntent(context: Context, input: EmptyInput?): Intent {
                return Intent(this@MineAuthActivity,WechatAuthActivity::class.java)
            }
            override fun parseResult(resultCode: Int, intent: Intent?): Boolean? {
                // A null intent yields null rather than false; the callback treats anything but
                // true the same way.
                return intent?.getBooleanExtra("AUTH_RESULT", false)
            }
        }){ result ->
            val user = UserAccountManager.getUser()
            val authInfo = user.authInfo
            // True stores 2, false or null stores 0; when authInfo is null nothing is stored, but
            // the binding is still refreshed from the user.
            authInfo?.wechatVerify = if (result == true) {2} else {0}
            binding.wechatAuth = user.wechatAuthStatus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("Auth Result: $requestCode, $resultCode, $data")
        // Cancelled or failed results from any request code are ignored.
        if (resultCode != Activity.RESULT_OK) return
        var user = UserAccountManager.getUser()
        when(requestCode){
            //真人
            220 -> {
                // AuthInfo is created here if missing, so the flag below always has an object to
                // land on.
                if (user.authInfo == null) {
                    user.authInfo = AuthInfo()
                }
                user.authInfo!!.samePerson = 1
                binding.isPersonAuth = true
            }
            //真名
            221 -> {
                if (user.authInfo == null) {
                    user.authInfo = AuthInfo()
                }
                user.authInfo!!.realName = 1
                binding.isNameAuth = true
            }
            //声签
            202 -> {
                // A voice result without data leaves the stored signature unchanged.
                if (data == null) return
                // An existing VoiceSign is reused and overwritten in place, and reviewStatus is
                // reset to 0 for the new recording.
                var voiceSign = user.voiceSignature ?: VoiceSign()
                voiceSign.voiceId = data.getStringExtra("ID")
                voiceSign.voiceSrc = data.getStringExtra("URL")
                // A missing DURATION extra stores 0.
                voiceSign.voiceDuration = data.getLongExtra("DURATION", 0)
                voiceSign.reviewStatus = 0
                user.voiceSignature = voiceSign
                binding.hasVoiceSendReward = true
            }
        }
    }

}
