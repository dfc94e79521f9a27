/*
 * Lets the user edit the remark name shown for another user. onCreate builds, in code, an input
 * filled with the current remark and a confirm button. The button sends the trimmed text with
 * RemarkRequest, and the screen closes only after the server accepts it.
 */
package com.bellenix.xunai.function.space

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bellenix.xunai.function.im.request.RemarkRequest
import com.njct.tcthl.R
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import toast.ToastUtils

/** Sets the remark name this user gives the user "uid" (extra "remarkName": the current one). */
class ModifyRemarkNameActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a uid, the screen closes at once and builds no views.
        val uid = intent.getStringExtra("uid") ?: return finish()
        val input = EditText(this).apply {
            id = R.id.remark_input
            setText(intent.getStringExtra("remarkName"))
            hint = getString(R.string.im_remark_hint)
        }
        val save = Button(this).apply {
            id = R.id.remark_save
            setText(R.string.str_confirm)
            // The text is read when the button is tapped and trimmed, so "  abc " saves as "abc";
            // an empty remark is sent as well.
            setOnClickListener { save(uid, input.text.toString().trim()) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(save)
        })
    }

    private fun save(uid: String, name: String) {
        Task.create(this).with(RemarkRequest(uid, name, object : ResultListener<Any?> {
            override fun result(data: Any?) {
                ToastUtils.show(R.string.im_remark_saved)
                finish()
            }

            override fun fail(code: ResultCode?) {
                // On failure the screen stays open with the text in place, so the user can try
                // again.
                ToastUtils.show(code?.msg)
            }
        })).execute()
    }
}
