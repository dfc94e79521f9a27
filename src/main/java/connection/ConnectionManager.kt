/*
 * Starts an IM login for the current account only when an account is stored, the account counts as
 * logged in, the SDK host is initialized and the IM SDK is not already logged in; the login result
 * is only written to the log.
 */
package connection

import account.AccountManager
import com.tencent.imsdk.v2.V2TIMManager
import imclient.IMClient
import log.Logger
import sdkhost.SdkHost

/** Keeps the logged-in account connected to IM: connect() logs in with the account's IM token when not logged in. */
class ConnectionManager private constructor() {
    fun connect() {
        val info = AccountManager.getAccountInfo() ?: return
        if (!AccountManager.isLogin() || !SdkHost.get().isInitialized()) return
        if (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED) return
        IMClient.getInstance().login(info.uid, info.imToken ?: "").observeForever { result ->
            Logger.log("IM login ${info.uid}: $result")
        }
    }

    companion object {
        private val instance = ConnectionManager()

        @JvmStatic
        fun getInstance(): ConnectionManager = instance
    }
}
