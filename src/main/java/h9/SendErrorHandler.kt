/*
 * Maps a send failure to one reaction: code 10011 opens the recharge dialog for a result, a
 * non-blank message is shown as a toast, and anything else is silent.
 */
package h9

import android.app.Activity
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity
import toast.ToastUtils

/**
 * What the chat screen does when a message could not be sent: 10011 (not enough gold) opens the
 * gold recharge dialog for the chat scene (7); any other failure shows the server's text, if any.
 */
object SendErrorHandler {
    @JvmStatic
    fun handle(activity: Activity, code: Int, msg: String?) {
        if (code == 10011) {
            ChargeGoldDialogActivity.startForResult(activity, 7, true)
        } else if (!msg.isNullOrBlank()) {
            ToastUtils.showText(msg)
        }
    }
}
