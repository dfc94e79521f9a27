/*
 * Polls a server for a call's state on a Handler loop until the call ends, polling is stopped, or
 * requests fail twice. Each tick launches a coroutine that suspends on a callback-style request,
 * then hands the result to the caller's callback on the main thread. All state is held in this
 * single object, so only one poll runs at a time. startPolling resets the counters and clears any
 * earlier loop before starting a new one.
 */
package com.bellenix.xunai.function.avcall

import android.os.Handler
import android.os.Looper
import com.bellenix.xunai.function.avcall.model.CallState
import com.bellenix.xunai.function.avcall.request.CallStateRequest
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object CallStateManager {

    /**
     * Holds only the most recent tick's job, so stopPolling cancels that request and no earlier
     * ones.
     */
    private var pollJob: Job? = null
    private var pollCount = 0
    /**
     * Counts failures since startPolling and is never reset on success, so two failures anywhere
     * in one session end polling.
     */
    private var errorCount = 0

    /**
     * Bound to the looper of the thread that first touches this object, and the !! throws if that
     * thread has none.
     */
    private val handler: Handler = Handler(Looper.myLooper()!!)

    interface CallStateCallback {
        fun onStateChanged(callState: CallState)

        fun onFailure()
    }

    fun startPolling(
        callId: String, milliseconds: Int, callback: CallStateCallback
    ) {
        pollCount = 0
        errorCount = 0
        // Pending ticks from a previous session are removed first, so two loops never run side by
        // side.
        handler.removeCallbacksAndMessages(null)
        handler.post(PollRunnable(milliseconds, callId, callback))
    }

    /**
     * 停止轮询
     */
    fun stopPolling() {
        pollJob?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    /** Asks for the call's state now and again every milliseconds until the handler is cleared. */
    private class PollRunnable(
        private val milliseconds: Int, private val callId: String, private val callback: CallStateCallback
    ) : Runnable {
        override fun run() {
            pollCount++
            checkCallStatus(callId, callback)
            // The next tick is scheduled without waiting for this tick's request to finish.
            handler.postDelayed(this, milliseconds.toLong())
        }
    }

    private fun checkCallStatus(
        callId: String, callback: CallStateCallback
    ) {
        pollJob = CoroutineScope(Dispatchers.Default).launch {
            try {
                val callState = fetchCallState(callId)
                // The callback and the handler cleanup both run on the main thread.
                withContext(Dispatchers.Main) {
                    callback.onStateChanged(callState)
                    // The call has ended, so no further polling is needed
                    if (callState.endAt != 0 || callState.state == 2) {
                        handler.removeCallbacksAndMessages(null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorCount++
                if (errorCount >= 2) {
                    withContext(Dispatchers.Main) {
                        handler.removeCallbacksAndMessages(null)
                        callback.onFailure()
                    }
                }
            }
        }
    }

    /**
     * Turns CallStateRequest's listener into a suspending call. The coroutine stays suspended
     * until CallStateListener resumes it with a state or an exception.
     */
    private suspend fun fetchCallState(callId: String): CallState =
        suspendCoroutine { continuation ->
            val request = CallStateRequest(callId, CallStateListener(continuation))
            Task.create(this).with(request).execute()
        }

    class CallStateListener(private val continuation: Continuation<CallState>) :
        ResultListener<CallState> {
        /**
         * Each request's own flag, so only the first of its result or fail resumes its
         * continuation. Resuming it twice would throw.
         */
        private var requestDone = false

        override fun result(t: CallState) {
            if (requestDone) return
            requestDone = true
            continuation.resume(t)
        }

        override fun fail(code: ResultCode?) {
            if (requestDone) return
            requestDone = true
            // The exception carries the result code's text and is caught in checkCallStatus, where
            // it counts as an error.
            continuation.resumeWithException(RuntimeException(code.toString()))
        }
    }
}
