/*
 * Edits the signature in the same shared edit-text layout, filled from the value extra. Save trims
 * the input, rejects an empty result with the hint as a toast, and sends the rest as the signature
 * field of UserUpdateRequest. On success it returns RESULT_OK with the text under SIGN and
 * finishes. On failure it only shows the error message, so the user can try again.
 */
package com.bellenix.xunai.function.mine.activity.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.function.mine.request.UserUpdateRequest
import com.njct.tcthl.R
import com.whodm.devkit.schedule.Task
import toast.ToastUtils

/**
 * 修改个性签名: saves it on the server and hands it back under "SIGN" (request code 204).
 */
class SignatureActivity : SystemBarTintActivity() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context?, value: String? = null) {
            context ?: return
            val intent = Intent(context, SignatureActivity::class.java).putExtra("value", value)
            // Request code 204 applies only when the caller is an Activity. Any other context
            // starts it in a new task and receives no result.
            if (context is Activity) {
                context.startActivityForResult(intent, 204)
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_text)
        val input = requireViewById<EditText>(R.id.et_content)
        input.setHint(R.string.mine_signature_hint)
        input.setText(intent.getStringExtra("value"))
        requireViewById<TextView>(R.id.btn_save).setOnClickListener {
            // Trimming makes input of only spaces empty and drops outer spaces from the saved
            // text.
            val value = input.text.toString().trim()
            if (value.isEmpty()) {
                ToastUtils.show(R.string.mine_signature_hint)
                return@setOnClickListener
            }
            // Only success is checked; the second value of the callback is ignored.
            Task.create(this).with(UserUpdateRequest(hashMapOf("signature" to value)) { success, _, code ->
                if (success) {
                    ToastUtils.showSuccess(R.string.str_setting_success)
                    setResult(Activity.RESULT_OK, Intent().putExtra("SIGN", value))
                    finish()
                } else {
                    ToastUtils.show(code?.msg)
                }
            }).execute()
        }
    }
}
