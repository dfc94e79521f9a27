/*
 * Fetches a risk-control token from RiskControlEngine and forwards it to the server.
 * startUploadTask queues the InitRequest, whose answer onInit stores as RemoteConfig, together
 * with UploadTokenTask. That task calls uploadATToken, which resets the shared retryCount and runs
 * requestToken in an IO coroutine whose uncaught exceptions are only logged. A successful token is
 * sent to the server with its scene and IP through NttRequest.
 */
package app.manager

import com.sdk.engine.RiskControlEngine
import com.sdk.engine.RiskRequestParams
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.common.request.NttRequest
import com.whodm.devkit.httplibrary.annotations.Result
import com.whodm.devkit.schedule.ScheduleRunnable
import com.whodm.devkit.schedule.Task
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import request.InitRequest
import config.RemoteConfig
import network.NetworkUtils
import account.AccountManager
import log.Logger
import kotlinx.coroutines.Dispatchers

/**
 * 风控工具
 */
object ATRiskControlEngineManager {

    private fun sendTokenToServer(token: String, scene:Int,ip:String) {
        Task.create(this).with(NttRequest(token,scene,ip,null)).execute()
    }

    private var retryCount = 0

    /*** 最多重取3次*/
    private fun requestToken(scene:Int) {
        // The same IP value goes into the token request and, on success, into the NttRequest, so
        // both carry one address.
        val ip = NetworkUtils.getIpAddress(MyApplication.getInstance())
        // Only resultCode 1100 counts as success. Any other code increments retryCount and calls
        // requestToken again from inside the callback while the count is at most 3, so one
        // uploadATToken call makes at most four attempts: failures one to three each retry, and
        // the fourth stops.
        val result = RiskControlEngine.getToken(
            RiskRequestParams.Builder()
                .setIp(ip)
                .setUserAccount(AccountManager.getUserAccount())
                .setScene(scene) //设置业务场景
                .setTimeout(10*1000) //连接网络超时时间
                .build()
        ) { riskInfo ->
            if (riskInfo.resultCode == 1100) {
                Logger.info("ATRiskControlEngineManager", "get token success")
                val token = riskInfo.token
                sendTokenToServer(token, scene,ip)
            } else {
                retryCount++
                if (retryCount <= 3) {
                    requestToken(scene)
                }
            }
        }
        // result is what getToken returns directly, logged apart from what the callback receives.
        Logger.info("ATRiskControlEngineManager", "get token::$result")
    }

    private fun uploadATToken(scene:Int) {
        // Reset here so each upload gets its own budget of three retries, because requestToken
        // never resets the count itself.
        retryCount = 0
        // Passing the CoroutineExceptionHandler key makes RiskExceptionHandler the context's
        // exception handler, so an exception thrown inside launch is logged instead of reaching
        // the thread's uncaught-exception handler.
        val coroutineContext = Dispatchers.IO + RiskExceptionHandler(CoroutineExceptionHandler)
        CoroutineScope(coroutineContext).launch{
            requestToken(scene)
        }


    }


    fun startUploadTask() {
        Task.create(this).with(InitRequest()).after(UploadTokenTask()).execute()
    }

    /** The start-up answer is the app's remote config. */
    @Result(InitRequest::class)
    private fun onInit(config: RemoteConfig?) {
        // A null answer keeps whatever RemoteConfig already holds.
        if (config != null) RemoteConfig.set(config)
    }

    class UploadTokenTask : ScheduleRunnable() {
        override fun scheduleRun() {
            // Every scheduled upload uses scene 4.
            uploadATToken(4)
        }

        override fun cancel() {

        }

    }


    private class RiskExceptionHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.printError("ATRiskControlEngineManager exception:"+ exception)
        }

    }

}
