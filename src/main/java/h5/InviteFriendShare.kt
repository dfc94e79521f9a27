/*
 * Builds the invite link from the base url, the current uid and type, wraps it in a plain-text
 * share intent and opens the chooser; a null activity makes share do nothing.
 */
package h5

import android.app.Activity
import android.content.Intent
import account.AccountManager
import com.whodm.devkit.httplibrary.HttpConfig

/** Shares the user's invite link (type 1 a link, type 2 the poster page) through the system share sheet. */
class InviteFriendShare(private val activity: Activity?, private val type: Int) {
    fun share() {
        val activity = activity ?: return
        val link = HttpConfig.getBaseUrl() + "h5/invite.html?uid=" + AccountManager.getUid() + "&type=" + type
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "邀请你一起来聊天：$link")
        activity.startActivity(Intent.createChooser(send, "邀请好友"))
    }
}
