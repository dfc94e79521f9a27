/*
 * Lets the user record a voice clip. On save it exports the clip from VoiceRecordView, uploads the
 * file and finishes with the uploaded id, URL and length as its result. The save button is
 * disabled for the whole export and upload. It is enabled again only on an upload error, because
 * success ends the activity.
 */
package com.bellenix.xunai.function.voicecard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.manager.FileUploader
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.view.VoiceRecordView
import com.njct.tcthl.R
import toast.ToastUtils
import java.io.File

/**
 * 语音签名: records the voice, uploads it and hands back (request code 202) its "ID", "URL" and
 * "DURATION" (ms).
 */
class VoiceRecordActivity : SystemBarTintActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, VoiceRecordActivity::class.java), 202)
        }
    }

    private lateinit var recordView: VoiceRecordView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_record)
        recordView = requireViewById(R.id.voice_record_view)
        requireViewById<TextView>(R.id.btn_voice_save).setOnClickListener { save(it as TextView) }
    }

    private fun save(button: TextView) {
        // With no recording there is nothing to upload, so the user is told to record first and
        // the button stays enabled.
        if (!recordView.hasRecord()) {
            ToastUtils.show(R.string.mine_voice_record_first)
            return
        }
        button.isEnabled = false
        recordView.outputRecord(lifecycleScope) { _, path, seconds ->
            FileUploader.getInstance().upload(File(path), object : FileUploader.Callback {
                override fun onProgress(progress: Double) {}

                override fun onError(msg: String?, code: Int) {
                    button.isEnabled = true
                    ToastUtils.show(msg)
                }

                override fun onSuccess(uuid: String, url: String) {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("ID", uuid)
                        putExtra("URL", url)
                        // seconds from the recorder becomes milliseconds here; for example, 12
                        // becomes 12000, stored as a Long.
                        putExtra("DURATION", seconds * 1000L)
                    })
                    finish()
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the record view when the activity is destroyed, whether or not a clip was
        // saved.
        recordView.release()
    }
}
