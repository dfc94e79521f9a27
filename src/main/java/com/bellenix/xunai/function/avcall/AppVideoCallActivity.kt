/*
 * Shows the running call and ticks once a second on the main thread. Each tick checks whether
 * TRTCCalling is still in the room, closes the screen when it is not, and otherwise redraws the
 * elapsed time. onCreate reads the call from AvCallManager and hangs up through it, and onDestroy
 * drops the pending tick.
 */
package com.bellenix.xunai.function.avcall

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.model.TUICalling
import com.tencent.liteav.trtccalling.model.util.CallTimeUtil

/** The screen of the call in progress: who is called, the call time, and hang-up. It closes when the call ends. */
class AppVideoCallActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var timeView: TextView

    private val ticker = object : Runnable {
        override fun run() {
            if (!TRTCCalling.sharedInstance(this@AppVideoCallActivity).isInRoom) {
                finish()
                return
            }
            val seconds = CallTimeUtil.getCallTime()
            // The call time is treated as seconds. For example, 125 shows 02:05, and past 99
            // minutes the minutes take more digits, so 6000 shows 100:00.
            timeView.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_av_call)
        val info = AvCallManager.getInstance().currentCall?.dataInfo
        if (info == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.tv_peer)!!.text = getString(
            if (info.callType == TUICalling.Type.VIDEO.ordinal) R.string.av_call_video_with else R.string.av_call_audio_with,
            info.targetUid
        )
        timeView = findViewById<TextView>(R.id.tv_time)!!
        findViewById<TextView>(R.id.btn_hangup)!!.setOnClickListener { AvCallManager.getInstance().hangup() }
        // The tick is posted only after timeView is set, and the early finish above returns before
        // this line, so the ticker never reads an unset timeView.
        handler.post(ticker)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
