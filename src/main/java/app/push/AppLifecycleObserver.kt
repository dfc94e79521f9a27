/*
 * Reacts to app background and foreground events posted on EventBus, once register has subscribed
 * it. Going to the background starts observing the service's background result, logging success or
 * the failure code and message, and then detaches stateObserver from the service's delegate. Going
 * to the foreground does the same with the foreground result, attaches stateObserver, and tells
 * PushClient the app is in front. Both handlers read the service from AppContextHolder.instance on
 * each call.
 */
package app.push

import androidx.lifecycle.Observer
import app.core.AppContextHolder
import com.bellenix.module_base.BaseApplication
import event.EnterBackgroundEvent
import event.EnterForegroundEvent
import imevent.ActionResult
import model.IMMessageEvent
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import log.Logger

class AppLifecycleObserver {
    private var stateObserver: Observer<IMMessageEvent>? = null

    private fun onEnterBackground() {
        Logger.debug(TAG, "application enter background")

        val service = AppContextHolder.instance
        // observeForever keeps this callback active with no lifecycle owner, on whatever
        // backgroundResult returns.
        service.backgroundResult().observeForever { result ->
            when (result) {
                is ActionResult.ActionSucceeded -> {
                    Logger.debug(TAG, "doBackground success")
                }
                is ActionResult.ActionFailed -> {
                    val code = result.code
                    val desc = result.msg
                    Logger.error(TAG, "doBackground err = $code, desc = $desc")
                }
            }
        }
        // Undoes the addObserver in onEnterForeground, so the delegate holds stateObserver only
        // between a foreground event and the next background event.
        service.getDelegate().removeObserver(observer = stateObserver)
    }

    private fun onEnterForeground() {
        Logger.debug(TAG, "application enter foreground")

        val service = AppContextHolder.instance
        service.foregroundResult().observeForever { result ->
            when (result) {
                is ActionResult.ActionSucceeded -> {
                    Logger.debug(TAG, "doForeground success")
                }
                is ActionResult.ActionFailed -> {
                    val code = result.code
                    val desc = result.msg
                    Logger.error(TAG, "doForeground err = $code, desc = $desc")
                }
            }
        }

        service.getDelegate().addObserver(stateObserver)

        // Runs last in the foreground sequence, after the delegate observer is attached.
        PushClient.getInstance().onAppForeground()
    }

    /**
     * Registers this observer for the application's lifecycle events.
     */
    fun register() {
        BaseApplication.registerEventBus(this)
    }

    /**
     * MAIN makes EventBus call these handlers on the main thread, whatever thread posted the
     * event, so the result callbacks are registered there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EnterBackgroundEvent) {
        onEnterBackground()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EnterForegroundEvent) {
        onEnterForeground()
    }

    /**
     * TAG is the class's simple name, "AppLifecycleObserver", used for every log line here.
     */
    companion object {
        private val TAG = AppLifecycleObserver::class.java.simpleName
    }

}
