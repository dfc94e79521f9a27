/*
 * Opens the per-app notification settings screen for this package. When no activity handles that
 * intent, it hands over to ManufacturerSettingsOpener.
 */
package utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import settings.ManufacturerSettingsOpener

/** Opens the system page of this app's notification settings (the app's details page where there is none). */
object AppNotificationSettingsOpener {
    @JvmStatic
    fun open(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        // Starting an activity from a non-Activity context needs a new task, or startActivity
        // throws.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Only a missing handler falls back; other exceptions propagate.
            ManufacturerSettingsOpener.open(context)
        }
    }
}
