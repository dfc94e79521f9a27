/*
 * Shows the privacy dialog only when the activity is usable and no agreement is stored; otherwise
 * the callback gets false at once.
 */
package consent

import android.app.Activity
import com.bellenix.xunai.view.PrivacyDialog
import privacy.PrivacyPreference

/**
 * Asks for the privacy agreement where it is not given yet: the dialog stays until the user agrees
 * (refusing closes the screen). The callback hears whether the dialog was shown and agreed to.
 */
object ConsentHelper {
    fun show(activity: Activity?, callback: (Boolean) -> Unit) {
        if (activity == null || activity.isFinishing || PrivacyPreference.isAgreed()) {
            // False also covers the already-agreed case, so callers cannot tell it apart from a
            // missing or finishing activity.
            callback(false)
            return
        }
        PrivacyDialog.create(
            activity,
            { _, _ -> callback(true) },
            { dialog, _ ->
                dialog.dismiss()
                activity.finish()
            },
        ).show()
    }
}
