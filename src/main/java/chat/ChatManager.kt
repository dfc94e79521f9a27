/*
 * Initializes the chat stack once per process, in this order: the SDK host if it is not yet set up
 * (storing under the app's files directory), then ImSdk, then the event handler. A null context
 * returns before the flag is set, so a later call with a context still runs.
 */
package chat

import account.AccountManager
import android.content.Context
import com.bellenix.xunai.function.im.extra.IMEventHandler
import imsdk.ImSdk
import sdkconfig.SdkConfig
import sdkconfig.SdkInitParams
import sdkhost.SdkHost

/** Starts the IM SDK, the app's IM service and its event handler for the logged-in user's chats (once a process). */
object ChatManager {
    private var started = false

    fun init(context: Context?) {
        val ctx = context ?: return
        if (started) return
        started = true
        if (!SdkHost.get().isInitialized()) {
            SdkHost.get().init(ctx, SdkInitParams(SdkConfig().apply { storageDir = ctx.filesDir.path }))
        }
        ImSdk.init()
        // The launch time is read when the handler is built, so the account goes first.
        IMEventHandler.observeAccount(AccountManager.getAccountInfo())
        IMEventHandler.instance
    }
}
