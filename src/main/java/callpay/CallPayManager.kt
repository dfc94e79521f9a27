/*
 * Meters a paid call with a one-second tick on the Looper of the thread that first builds the
 * singleton. The tick counts elapsed seconds and, when the signed-in user is the payer, starts a
 * pay request at second 0 and every 60 seconds after. Each request is turned into a suspend call
 * that resumes on the first result or failure callback. The outcome is handled on the main
 * dispatcher: it posts a low-gold event, hangs up for lack of gold, or hangs up and shows the
 * error. startTiming resets the counters and replaces any pending tick, and stopTiming clears
 * ticks, counters, call time and the latest pay job.
 */
package callpay

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.liteav.trtccalling.event.GoldNotEnoughEvent
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.model.TUICalling
import com.tencent.liteav.trtccalling.model.util.CallTimeUtil
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.avcall.model.CallPayResult
import com.bellenix.xunai.function.avcall.request.CallPayRequest
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import toast.ToastUtils
import account.AccountManager
import log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class CallPayManager private constructor(context: Context) {
    private val context: Context = context
    /**
     * The first getInstance call must come from a thread with a Looper, otherwise myLooper()
     * returns null and the !! throws.
     */
    private val timingHandler = TimingHandler(Looper.myLooper()!!)

    /**
     * Holds the most recent pay job, so stopTiming can cancel it.
     */
    private var timingJob: Job? = null

    /**
     * Number of pay requests started since the last startTiming.
     */
    var chargingTime = 0
        private set

    /**
     * Seconds elapsed since startTiming, one per tick.
     */
    var timeCount = 0
        private set

    /**
     * 是否支付完成（防止多次回调未完成）
     */
    private var payFinish = false

    companion object {

        // We use a Lazy for initializing the single instance so that
        // it is initialized on first use. With this, we gain
        // thread-safety
        private val instance: Lazy<CallPayManager> = lazy { CallPayManager(MyApplication.getAppContext()) }

        // the constructor of the class is private but getInstance() isn't
        fun getInstance() = instance.value
    }

    class TimingHandler(looper: Looper) : Handler(looper)

    /**
     * Resets payFinish, then suspends until the request's listener resumes the continuation; a
     * second callback would resume it twice, which the payFinish checks prevent.
     */
    private suspend fun requestPay(callID: String) = suspendCoroutine<CallPayResult> { continuation ->
        payFinish = false
        val callPayTask = Task.create(context).with(
            CallPayRequest(
                callID,
                object : ResultListener<CallPayResult> {
                    override fun result(t: CallPayResult) {
                        if (payFinish) {
                            return
                        }
                        payFinish = true
                        continuation.resume(t)
                    }

                    override fun fail(code: ResultCode?) {
                        if (payFinish) {
                            return
                        }
                        payFinish = true
                        // The result code's text becomes the exception message, which startPay
                        // shows in a toast.
                        continuation.resumeWithException(RuntimeException(code.toString()))
                    }
                }
            )
        )
        callPayTask.execute()
    }

    /**
     * 开始计时
     * 60s校验一次，处理用户状态
     */
    fun startTiming(callID: String, payUid: String) {
        timeCount = 0
        chargingTime = 0
        // Drops any earlier tick chain so that two chains never count the same call twice.
        timingHandler.removeCallbacksAndMessages(null)
        // The first tick runs at once with timeCount 0, so the payer is charged as soon as timing
        // starts.
        timingHandler.post(TimingRunnable(payUid, callID))
    }

    private inner class TimingRunnable(private val payUid: String, private val callID: String) : Runnable {
        override fun run() {
            // For example, ticks at timeCount 0, 60 and 120 each start a payment, so a call
            // lasting 61 seconds charges twice.
            if (AccountManager.getCurrentUser().uid == payUid && timeCount % 60 == 0) {
                startPay(callID)
                chargingTime++
            }
            Logger.log("CallPayManager", "timeCount:$timeCount,chargingTime:$chargingTime")
            timeCount++
            CallTimeUtil.updateCallTime(timeCount)
            // The runnable re-posts itself, so the chain only stops when startTiming or stopTiming
            // removes it.
            timingHandler.postDelayed(this, 1000)
        }
    }

    /**
     * 停止计时
     */
    fun stopTiming() {
        timingHandler.removeCallbacksAndMessages(null)
        CallTimeUtil.updateCallTime(0)
        chargingTime = 0
        timeCount = 0
        timingJob?.cancel()
        timingJob = null
    }

    /**
     * 开始支付
     */
    fun startPay(callID: String) {
        // Each call gets a fresh scope not tied to any lifecycle, so only the job kept in
        // timingJob can be cancelled by stopTiming.
        val job = CoroutineScope(Dispatchers.IO).launch {
            try {
                val callPayResult = requestPay(callID)
                withContext(Dispatchers.Main) {
                    // A payResult of 1 posts the low-gold event and lets the call go on; 2 hangs
                    // up with the GOLD_NOT_ENOUGH end type; any other value does nothing.
                    when (callPayResult.payResult) {
                        1 -> {
                            BaseApplication.postEvent(GoldNotEnoughEvent(callPayResult.payTips, callPayResult.gold))
                        }
                        2 -> {
                            TRTCCalling.sharedInstance(MyApplication.getAppContext())
                                .hangup(TUICalling.EndType.GOLD_NOT_ENOUGH.ordinal)
                        }
                        else -> {
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception, including a failed request, ends the call with the ordinary
                // HANGUP end type.
                withContext(Dispatchers.Main) {
                    TRTCCalling.sharedInstance(MyApplication.getAppContext())
                        .hangup(TUICalling.EndType.HANGUP.ordinal)
                    ToastUtils.show(e.message)
                }
            }
        }
        // Clears the reference once the job finishes, whether it completes, fails or is cancelled.
        job.invokeOnCompletion {
            timingJob = null
        }
        timingJob = job
    }
}
