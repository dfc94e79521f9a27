/*
 * Lets the user confirm cancelling their account. On creation it wires the controls, then fetches
 * tip text and shows it as HTML. The submit button works only while the agreement box is checked.
 * Pressing it sends the unregister request, whose callback leads to one of three outcomes in
 * onUnregisterResult.
 */
package com.bellenix.xunai.function.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.CompoundButton

import androidx.databinding.DataBindingUtil

import com.njct.tcthl.R
import com.bellenix.module_base.view.ActivityStackManager
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityClearAccountBinding
import com.bellenix.xunai.function.mine.bean.UnregisterAccountTips
import com.bellenix.xunai.function.mine.request.UnregisterAccountRequest
import com.bellenix.xunai.function.mine.request.UnregisterAccountTipsRequest
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task

import app.manager.CancelRequestDialogManager

import account.AccountManager

import toast.ToastUtils

import java.lang.ref.WeakReference

class ClearAccountActivity : SystemBarTintActivity() {
    private lateinit var binding: ActivityClearAccountBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_clear_account)
        initView()
        loadTips()
    }

    private fun loadTips() {
        // If the request fails or returns no text, the tips view keeps its layout content, because
        // failures are ignored.
        Task.create(this)
            .with(UnregisterAccountTipsRequest(object : ResultListener<UnregisterAccountTips> {
                override fun result(result: UnregisterAccountTips?) {
                    if (result != null) {
                        val text = result.text
                        if (text != null) {
                            binding.tvTips.setText(Html.fromHtml(text))
                        }
                    }
                }

                override fun fail(resultError: ResultCode) = Unit
            }))
            .execute()
    }

    private fun onBackClick( v : View){
        finish()
    }

    private fun onSubmitClick( view: View){
        submitUnregister()
    }

    /**
     * Keeps the submit button's enabled state in step with the agreement box.
     */
    private fun onAgreeChecked(buttonView: CompoundButton, isChecked: Boolean){
        binding.btnSubmit.isEnabled = isChecked
    }

    private fun submitUnregister() {
        Task.create(this)
            .after(UnregisterAccountRequest(1) { isSuccess, data, resultCode ->
                onUnregisterResult(isSuccess, data, resultCode)
            })
            .execute()
    }

    /**
     * A success that carries a message shows the cancel dialog on the top activity with that
     * message and does not log out. A success with a null or empty message logs the account out.
     * Any failure only shows the message as a toast.
     */
    private fun onUnregisterResult(isSuccess: Boolean, data: Any?, resultCode: ResultCode) {
        if (isSuccess) {
            if (resultCode.msg.isNullOrEmpty().not()) {
                CancelRequestDialogManager.showCancelDialog(
                    WeakReference(ActivityStackManager.getInstance().getTopActivity()),
                    resultCode.msg
                )
            } else {
                AccountManager.getInstance()
                    .logout(this,4)
            }
        } else {
            ToastUtils.show(resultCode.msg)
        }
    }

    private fun initView() {
        binding.btnBack.setOnClickListener(this::onBackClick)
        binding.btnSubmit.setOnClickListener(this::onSubmitClick)
        binding.cbAgree.setOnCheckedChangeListener(this::onAgreeChecked)
        // Unchecking a box that is already unchecked does not fire the listener, so the next line
        // disables the button directly.
        binding.cbAgree.isChecked = false
        binding.btnSubmit.isEnabled = false
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ClearAccountActivity::class.java))
        }
    }
}
