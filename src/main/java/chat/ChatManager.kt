package chat

import android.content.Context
import sdkconfig.SdkConfig
import sdkconfig.SdkInitParams
import sdkhost.SdkHost

/** Starts the IM SDK for the logged-in user's chats (once a process). */
object ChatManager {
    fun init(context: Context?) {
        val ctx = context ?: return
        if (SdkHost.get().isInitialized()) return
        SdkHost.get().init(ctx, SdkInitParams(SdkConfig().apply { storageDir = ctx.filesDir.path }))
    }
}
