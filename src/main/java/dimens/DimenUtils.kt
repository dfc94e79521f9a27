/*
 * dp2px rounds the same way as SizeUtil.dp2px; isOfficialAccount, isSystemConversation and isBot
 * all test the same id set, so they always agree, and a null id gives false.
 */
package dimens

import android.content.res.Resources
import conversation.IMConversation

/** dp sizes, and the reserved ids (1000, 1001, 1002) of the official/system accounts. */
object DimenUtils {
    private val SYSTEM_IDS = setOf("1000", "1001", "1002")

    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun isOfficialAccount(id: String?): Boolean = id in SYSTEM_IDS

    fun isSystemConversation(id: String?): Boolean = id in SYSTEM_IDS

    fun isBot(id: String?): Boolean = id in SYSTEM_IDS

    /** The peer's id of a one-to-one conversation. */
    fun getTargetId(conversation: IMConversation?): String? = conversation?.targetId
}
