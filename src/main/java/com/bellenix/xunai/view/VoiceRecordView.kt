/*
 * One button starts or stops recording, depending on whether a MediaRecorder is live. start writes
 * to a new, time-named AAC file in the cache. stop releases the recorder and measures the length
 * from the start time. The file and its length stay in fields for hasRecord and outputRecord until
 * a later stop replaces them. release frees a running recorder without keeping its length.
 */
package com.bellenix.xunai.view

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.njct.tcthl.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toast.ToastUtils
import java.io.File

/**
 * The voice recorder of an audio reply: tap to record, tap again to stop (a new recording replaces the
 * last). outputRecord hands over the recording's file name, its path and length in seconds.
 */
class VoiceRecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val button = TextView(context)
    private var recorder: MediaRecorder? = null
    private var recordFile: File? = null
    private var startedAt = 0L
    private var duration = 0

    init {
        gravity = Gravity.CENTER
        button.setTextColor(0xFFFF8E44.toInt())
        button.textSize = 15f
        button.setText(R.string.qr_record_start)
        // Whether recorder is null is the only record of state, so every path that ends a
        // recording sets it back to null.
        button.setOnClickListener { if (recorder == null) start() else stop() }
        addView(button)
    }

    private fun start() {
        val file = File(context.cacheDir, "quick_reply_${System.currentTimeMillis()}.aac")
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // recordFile and duration are set only after setup succeeds, so a failed start leaves
            // the previous recording untouched.
            recorder?.release()
            recorder = null
            ToastUtils.show(R.string.qr_record_failed)
            return
        }
        recordFile = file
        duration = 0
        startedAt = SystemClock.elapsedRealtime()
        button.setText(R.string.qr_record_stop)
    }

    private fun stop() {
        try {
            recorder?.stop()
        } catch (e: RuntimeException) {
            recordFile = null
        }
        recorder?.release()
        recorder = null
        // Whole seconds, rounded down: 2.9 s gives 2, and a recording under one second gives 0 and
        // is discarded below.
        duration = ((SystemClock.elapsedRealtime() - startedAt) / 1000).toInt()
        if (recordFile == null || duration <= 0) {
            recordFile = null
            button.setText(R.string.qr_record_start)
        } else {
            button.text = context.getString(R.string.qr_record_again, duration)
        }
    }

    /**
     * False while recording, because recorder stays non-null until stop.
     */
    fun hasRecord(): Boolean = recorder == null && recordFile != null && duration > 0

    fun outputRecord(scope: CoroutineScope, callback: (String, String, Int) -> Unit) {
        val file = recordFile ?: return
        scope.launch { callback(file.name, file.absolutePath, duration) }
    }

    fun release() {
        recorder?.release()
        recorder = null
    }
}
