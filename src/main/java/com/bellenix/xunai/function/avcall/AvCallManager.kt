package com.bellenix.xunai.function.avcall

import callpay.CallPayManager
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.avcall.model.CallState
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.model.TRTCCallingDelegate
import com.tencent.liteav.trtccalling.model.TUICalling
import com.tencent.liteav.trtccalling.model.impl.base.CallModel

/**
 * Places the call of an accepted invite and keeps it running: the per-minute charge and the
 * server's call state run while the call is in the room, and stop when it is hung up.
 */
class AvCallManager private constructor() : TRTCCallingDelegate {

    /** The call in progress, or null. */
    var currentCall: CallModel? = null
        private set

    private val calling: TRTCCalling
        get() = TRTCCalling.sharedInstance(MyApplication.getAppContext())

    fun call(model: CallModel) {
        val info = model.dataInfo ?: return
        currentCall = model
        calling.addDelegate(this)
        calling.call(info.targetUid, info.callType)
        CallPayManager.getInstance().startTiming(info.callId, info.payUid)
        CallStateManager.startPolling(info.callId, POLL_INTERVAL_MS, object : CallStateManager.CallStateCallback {
            override fun onStateChanged(callState: CallState) {
                // The server ended the call (the other side hung up).
                if (callState.endAt != 0 || callState.state == 2) {
                    calling.hangup(TUICalling.EndType.HANGUP.ordinal)
                }
            }

            override fun onFailure() {
            }
        })
    }

    /** Hangs up the call in progress. */
    fun hangup() {
        calling.hangup(TUICalling.EndType.HANGUP.ordinal)
    }

    override fun onCallEnd() {
        CallPayManager.getInstance().stopTiming()
        CallStateManager.stopPolling()
        calling.removeDelegate(this)
        currentCall = null
    }

    companion object {
        const val POLL_INTERVAL_MS = 5000

        private val holder by lazy { AvCallManager() }

        @JvmStatic
        fun getInstance(): AvCallManager = holder
    }
}
