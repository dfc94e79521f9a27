/*
 * Shows a recommended-calls dialog either at once or after popups are re-enabled. PopupEvents from
 * EventBus turn deferral on and off. While deferral is on, showOrDefer keeps only the latest
 * source, and enabling flushes that source 500 ms later on the main looper. requestRecommend picks
 * an activity, sends CallRecommendRequest, and replaces any open dialog once users come back.
 */
package recommend

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.dialog.RecommendDialog
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.module_base.BaseApplication
import com.bellenix.module_base.view.ActivityStackManager
import com.bellenix.xunai.base.LocationPermissionActivity
import com.bellenix.xunai.base.MainActivity
import com.bellenix.xunai.function.avcall.model.CallRecommendListModel
import com.bellenix.xunai.function.avcall.request.CallRecommendRequest
import com.bellenix.xunai.function.teenager.DelegateActivity
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import log.Logger
import org.greenrobot.eventbus.ThreadMode
import state.AppState
import state.PopupEvent
import toast.ToastUtils
import org.greenrobot.eventbus.Subscribe
import java.lang.ref.WeakReference

/**
 * 推荐弹窗处理器
 *
 * 职责：
 * 1. 监听 PopupEvent 事件统一控制弹窗开关 + 延迟触发
 * 2. 发起 CallRecommendRequest 请求
 * 3. 展示单例 RecommendDialog，自动覆盖旧弹窗
 */
object RecommendCallHandler {

    private val TAG = RecommendCallHandler::class.java.simpleName

    /**
     * Held weakly so this singleton does not keep a dismissed dialog or its activity alive.
     */
    private var dialogRef: WeakReference<RecommendDialog?>? = null

    @JvmStatic
    fun showOrDefer(source: Int) {
        if (deferPopups) {
            // A later call made while deferring overwrites the source, so only the last one is
            // requested.
            pendingSource = source
            hasPending = true
            Logger.log(TAG, "记录弹窗推荐事件，等延迟结束后弹窗（source=$source）")
        } else {
            requestRecommend(source)
        }
    }

    private var deferPopups = false
    private var pendingSource = 0
    private var hasPending = false

    /**
     * Example: showOrDefer(3) while deferring, then action 2. After 500 ms requestRecommend(3)
     * runs and hasPending returns to false.
     */
    private fun flushPending() {
        if (hasPending) {
            requestRecommend(pendingSource)
            hasPending = false
            pendingSource = 0
        }
    }

    fun scheduleFlush() {
        // Each call posts a new delayed runnable. Several calls in a row still request only once,
        // because the first run clears hasPending.
        Handler(Looper.getMainLooper()).postDelayed({ flushPending() }, 500)
    }

    fun enablePopupAndFlush() {
        deferPopups = false
        scheduleFlush()
    }

    fun disablePopupAndDefer() {
        deferPopups = true
    }

    /**
     * 发起推荐接口请求，拿到结果后展示弹窗
     */
    fun requestRecommend(source: Int) {
        Logger.log(TAG, "推荐弹窗")
        // When a DelegateActivity or LocationPermissionActivity is on top, the request and dialog
        // are tied to MainActivity instead. With no such activity there is nothing to show it on.
        val defaultActivity: Context = (if (ActivityStackManager.getInstance().currentActivity() is DelegateActivity || ActivityStackManager.getInstance()
                .currentActivity() is LocationPermissionActivity
        ) ActivityStackManager.getInstance().getActivity(MainActivity::class.java.getName()) else ActivityStackManager.getInstance().currentActivity()) ?: return
        // defaultActivity goes both to Task and to the listener, so the dialog is built on the
        // same activity the request ran for.
        Task.create(defaultActivity)
            .with(
                CallRecommendRequest(
                    TUICalling.Type.VIDEO, 34, null, source,
                    RecommendResultListener(defaultActivity)
                )
            )
            .execute()
    }

    class RecommendResultListener(private val context: Context) :
        ResultListener<CallRecommendListModel> {
        override fun result(recommendModel: CallRecommendListModel?) {
            if (recommendModel != null) {
                if (recommendModel.users.size > 0) {
                    showRecommendDialog(
                        context,
                        recommendModel
                    )
                }
            }
        }

        override fun fail(code: ResultCode?) {
            // A null code shows the text null, since Kotlin's toString on a null value returns
            // "null".
            ToastUtils.show(code.toString())
        }
    }

    /**
     * 展示单例推荐弹窗，重复触发自动覆盖
     */
    fun showRecommendDialog(context: Context, recommendModel: CallRecommendListModel) {
        dialogRef?.get()?.dismiss()
        dialogRef = null

        val dialog = RecommendDialog(context)
        dialog.setRecommendModel(recommendModel)
        dialog.show()
        dialogRef = WeakReference(dialog)
    }

    /**
     * Runs on first access to the object, after the fields above are initialized. Because it comes
     * after deferPopups, that field's initializer cannot reset the flag set here.
     */
    init {
        Logger.log(TAG, "RecommendCallHandler init")
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!BaseApplication.getEventBus().isRegistered(this)) {
            Logger.log(TAG, "RecommendCallHandler register event")
            BaseApplication.registerEventBus(this)
        }
        if (AppState.getInstance().shouldDeferPopup()) {
            disablePopupAndDefer()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PopupEvent) {
        // Action 1 starts deferring and action 2 ends it and schedules a flush; any other action
        // is ignored.
        when (event.action) {
            1 -> disablePopupAndDefer()
            2 -> enablePopupAndFlush()
        }
    }
}
