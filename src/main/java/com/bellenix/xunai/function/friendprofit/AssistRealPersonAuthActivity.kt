/*
 * Takes a user ID from a text field and sends it through
 * AssistRealPersonAuthViewModel.requestAuth. The screen shows a success toast and closes once the
 * view model's auth result reports true. An empty ID is rejected with an error toast and no
 * request is sent. A false result leaves the screen open and shows nothing.
 */
package com.bellenix.xunai.function.friendprofit

import toast.ToastUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityAssitRealPersonBinding
import com.bellenix.xunai.function.friendprofit.viewmodel.AssistRealPersonAuthViewModel

class AssistRealPersonAuthActivity : SystemBarTintActivity() {

    /**
     * The view model is created lazily, on first use after onCreate, and is scoped to this
     * activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(AssistRealPersonAuthViewModel::class.java)
    }

    private lateinit var binding: ActivityAssitRealPersonBinding

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context,AssistRealPersonAuthActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitsSystemWindows = true
        binding = ActivityAssitRealPersonBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        binding.etUid.requestFocus()
        binding.btnSubmit.setOnClickListener {
            submitUserId()
        }
        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // the screen is active.
        viewModel.getAuthResult().observe(this){
            if (it) {
                ToastUtils.showSuccess("该用户已可以真人认证")
                finish()
            }
        }
    }
    private fun submitUserId() {
        val userId = binding.etUid.text.toString()
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showError("请输入用户ID")
            return
        }
        viewModel.requestAuth(userId)
    }

}
