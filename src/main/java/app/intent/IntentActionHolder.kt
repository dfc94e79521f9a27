package app.intent

import android.content.Intent
import java.net.URLDecoder

/**
 * Holds one pending intent and its URL-decoded "action" extra until takeAction consumes them.
 */
object IntentActionHolder {

    private var pendingIntent: Intent? = null
    private var pendingAction: String? = null

    private fun clearPending() {
        pendingIntent = null
        pendingAction = null
    }

    @JvmStatic
    fun takeAction(): String? {
        val action = pendingAction
        clearPending()
        return action
    }

    @JvmStatic
    fun hasPendingIntent(): Boolean = pendingIntent != null

    @JvmStatic
    fun storeIntent(intent: Intent) {
        pendingIntent = intent
        // Decoding turns "a%20b" into "a b"; an intent without the extra leaves the action null.
        pendingAction = intent.getStringExtra("action")?.let { URLDecoder.decode(it, "utf-8") }
    }
}
