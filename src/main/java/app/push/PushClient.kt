/*
 * A single shared push client whose onAppForeground only writes a debug log line.
 */
package app.push

import log.Logger

/** The app's push client: told when the app is in front, so pushes then arrive as IM messages instead. */
class PushClient private constructor() {
    fun onAppForeground() {
        Logger.d("PushClient", "app in foreground")
    }

    companion object {
        private val client = PushClient()

        @JvmStatic
        fun getInstance(): PushClient = client
    }
}
