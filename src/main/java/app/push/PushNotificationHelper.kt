package app.push

import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.intent.IntentActionHolder
import com.bellenix.xunai.application.MyApplication
import com.tencent.qcloud.tim.push.TIMPushListener
import org.json.JSONException
import org.json.JSONObject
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

    /** The payload of a notification: a JSON object of strings; empty when it is not one. */
    private fun parseExt(ext: String): Map<String, String> = try {
        val json = JSONObject(ext)
        json.keys().asSequence().associateWith { json.optString(it) }
    } catch (e: JSONException) {
        emptyMap()
    }

    /**
     * A tapped notification brings the user to the app: the notifications still shown (and the
     * badge they make) are cleared, and its action is kept for the screen that opens.
     */
    private fun updateBadge(map: Map<String, String>) {
        val context = MyApplication.getAppContext()
        NotificationManagerCompat.from(context).cancelAll()
        map["action"]?.let { IntentActionHolder.storeIntent(Intent().putExtra("action", it)) }
    }

    fun onPushMessage(message: String) {}

    fun onPushReset() {}

    fun onPushToken(token: String) {}

}
