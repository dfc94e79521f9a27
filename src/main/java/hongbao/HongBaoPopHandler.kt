/*
 * Uses the top activity from ActivityStackManager and does nothing when there is none; the OK
 * button's action routes message.action through DeepLinkRouter when that action is non-null.
 */
package hongbao

import android.app.Activity
import app.dialog.CommonDialog
import com.bellenix.module_base.view.ActivityStackManager
import com.bellenix.xunai.function.im.messages.HongBaoPopMessage
import deeplink.DeepLinkRouter

/** Pops a red packet over the screen in front: its text, and a button that opens its link. */
object HongBaoPopHandler {
    fun show(message: HongBaoPopMessage) {
        val activity: Activity = ActivityStackManager.getInstance().currentActivity() ?: return
        val dialog = CommonDialog(activity)
        dialog.setTitle(message.title)
        dialog.setContentText(message.content)
        // Captures this activity, so the link opens from the screen the dialog was shown on.
        dialog.setOkAction(activity.getString(com.njct.tcthl.R.string.str_iknown)) {
            message.action?.let { DeepLinkRouter.dispatchUrl(activity, it) }
        }
        dialog.show()
    }
}
