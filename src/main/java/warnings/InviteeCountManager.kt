/*
 * Holds the last bean in memory and posts that same bean to the default EventBus, so subscribers
 * receive it and later readers can call getWarnings. The value is null until the first update.
 */
package warnings

import com.bellenix.xunai.function.mine.bean.WarningsAboutInviteesCountBean
import org.greenrobot.eventbus.EventBus

/** Keeps the latest count of unread warnings about the user's invitees and posts each update on the EventBus. */
class InviteeCountManager private constructor() {
    private var warnings: WarningsAboutInviteesCountBean? = null

    companion object {
        private val instance = InviteeCountManager()

        @JvmStatic
        fun getInstance() = instance
    }

    fun getWarnings(): WarningsAboutInviteesCountBean? = warnings

    fun updateWarnings(bean: WarningsAboutInviteesCountBean) {
        // The bean is stored before posting, so a subscriber calling getWarnings sees the new
        // bean.
        warnings = bean
        EventBus.getDefault().post(bean)
    }
}
