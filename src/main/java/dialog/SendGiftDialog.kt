/*
 * Builds the gift dialog in onCreate: it loads the avatar, fills the honey text from a format
 * string, and wires cancel to only dismiss and confirm to dismiss and then run onSend.
 */
package dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.njct.tcthl.R
import image.ImageLoader

/** Offers to send a gift to the user of avatar (honey: their honey count); sending runs onSend. */
class SendGiftDialog(
    activity: Activity,
    private val avatar: String?,
    private val honey: String?,
    private val onSend: () -> Unit
) : Dialog(activity, R.style.common_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_send_gift)
        // The !! makes a view missing from dialog_send_gift fail here, when the dialog is created,
        // rather than later.
        ImageLoader.load(avatar, findViewById<ImageView>(R.id.iv_gift_avatar)!!)
        findViewById<TextView>(R.id.tv_gift_honey)!!.text = context.getString(R.string.str_gift_honey, honey)
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            dismiss()
            onSend()
        }
    }
}
