package app.push

import com.tencent.qcloud.tim.push.TIMPushListener
import com.tencent.qcloud.tim.push.TIMPushManager
import log.Logger

object PushNotificationHelper {
    private val TAG = PushNotificationHelper::class.java.simpleName
    private var eventHandler: AppLifecycleObserver? = null

    fun registerPushListener() {
        TIMPushManager.getInstance().addPushListener(object : TIMPushListener() {
            override fun onNotificationClicked(ext: String) {
                // The raw payload is logged before parsing, so it appears even if parsing fails.
                Logger.info(TAG, "onNotificationClicked =$ext")
                val map = parseExt(ext)
                updateBadge(map)
            }
        })
    }


    /**
     * Registers the stored observer for lifecycle events; does nothing until eventHandler has been
     * set.
     */
    fun triggerHandler() {
        if (eventHandler == null) return
        eventHandler?.register()
    }

    fun onPushMessage(message: String) {}

    fun onPushReset() {}

    fun onPushToken(token: String) {}

}
