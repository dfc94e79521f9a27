/*
 * A single shared instance answers whether notifications are enabled and opens the app's
 * notification settings page.
 */
package permission

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/** Whether the app may post notifications, and the system page that sets it. */
class NotificationPermissionHelper private constructor() {

    companion object {
        /**
         * Created eagerly with the companion object; getInstance always returns this same object.
         */
        private val instance = NotificationPermissionHelper()

        @JvmStatic
        fun getInstance(): NotificationPermissionHelper = instance
    }

    fun hasPermission(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun openSettings(context: Context) {
        // EXTRA_APP_PACKAGE names this app, so the settings page opens on its own notification
        // entry.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // Starting an activity from a context that is not an Activity needs NEW_TASK, otherwise
        // startActivity throws.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
