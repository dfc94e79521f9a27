/*
 * Turns the JSON in a tapped push's extra into an OfflineMessageBean, or null when the extra is
 * absent or cannot be parsed.
 */
package app.push

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import log.Logger

/**
 * Reads an offline push the user tapped: the push service hands its payload as the "ext" extra,
 * JSON of an OfflineMessageBean.
 */
object NavigationHelper {
    class OfflineMessageBean(
        /** 1 opens the chat with sender. */
        val action: Int = 0,
        val sender: String = "",
        val nickname: String? = null,
        val faceUrl: String? = null,
    )

    fun parseOfflineMessage(context: Context, intent: Intent): OfflineMessageBean? {
        val ext = intent.getStringExtra("ext") ?: return null
        return try {
            // Every constructor parameter has a default, so Kotlin generates a no-argument
            // constructor, and fields absent from the JSON keep those defaults.
            Gson().fromJson(ext, OfflineMessageBean::class.java)
        } catch (e: Exception) {
            Logger.info("NavigationHelper", "bad offline push: $ext")
            null
        }
    }
}
