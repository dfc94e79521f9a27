/*
 * Holds one flag that PopupEvent sets: action 1 sets it, 2 clears it, and any other value leaves
 * it as it was. The singleton registers with EventBus only when first requested, so events posted
 * before the first getInstance call are not seen.
 */
package state

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** App-wide state: whether popups are held back now (the last PopupEvent posted). */
class AppState private constructor() {
    private var deferPopup = false

    fun shouldDeferPopup(): Boolean = deferPopup

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onPopupEvent(event: PopupEvent) {
        when (event.action) {
            1 -> deferPopup = true
            2 -> deferPopup = false
        }
    }

    companion object {
        private val holder by lazy { AppState().also { EventBus.getDefault().register(it) } }

        @JvmStatic
        fun getInstance(): AppState = holder
    }
}
