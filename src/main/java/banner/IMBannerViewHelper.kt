/*
 * Requests the banner type and puts the matching item's view at the top of the container.
 * Construction starts the first fetch. That fetch runs in the lifecycle scope only while the owner
 * is resumed, then on the main thread picks or reuses a BannerItem, attaches its view and calls
 * update. fetchJob limits the helper to one fetch at a time. The host set by setHostRef is read
 * only when a view is applied.
 */
package banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bellenix.xunai.function.im.model.IMBannerType
import com.bellenix.xunai.function.im.request.IMBannerTypeRequest
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import binding.AdBinder as BannerHost
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import util.DensityUtil

class IMBannerViewHelper(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val container: ViewGroup
) {
    var lastFetchTime: Long = 0
        private set

    /**
     * -1 means either no type is known yet or the last fetch failed; in both cases no view is
     * applied.
     */
    var bannerType: Int = -1
        private set

    private var fetchJob: Job? = null
    private var bannerView: View? = null
    private var bannerItem: BannerItem? = null
    private var hostRef: WeakReference<BannerHost>? = null

    init {
        startFetch()
    }

    fun reload() {
        // Clearing fetchJob is what lets the startFetch below launch again. A job that has already
        // finished was cleared by its completion handler.
        fetchJob?.takeIf { it.isActive }?.let {
            it.cancel()
            fetchJob = null
        }
        startFetch()
    }

    private fun startFetch() {
        // Ignores the call while a fetch is in flight, so init and reload never run two fetches at
        // once.
        if (fetchJob != null) return

        lastFetchTime = System.currentTimeMillis()

        fetchJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
            try {
                bannerType = fetchBannerType()
                if (bannerType != -1) {
                    withContext(Dispatchers.Main) {
                        applyBannerView()
                        updateBannerItem()
                    }

                }
            } catch (e: Exception) {
                bannerType = -1
                e.printStackTrace()
            }
        }.also {
            // 任务结束后允许再次拉取
            it.invokeOnCompletion { _ -> if (fetchJob === it) fetchJob = null }
        }
    }

    /**
     * Turns the callback request into a suspending call. resumed guards against resuming twice,
     * which a continuation rejects by throwing.
     */
    private suspend fun fetchBannerType(): Int = suspendCoroutine { continuation ->
        var resumed = false
        val task = IMBannerTypeRequest(object : ResultListener<IMBannerType> {
            override fun result(t: IMBannerType) {
                if (!resumed) {
                    resumed = true
                    continuation.resume(t.getType())
                }
            }

            override fun fail(error: ResultCode) {
                if (!resumed) {
                    resumed = true
                    continuation.resumeWithException(RuntimeException(error.toString()))
                }
            }
        })
        Task.create(context).with(task).execute()
    }

    private fun applyBannerView() {
        // An item is reused only while its type matches. An unknown type makes the factory return
        // null, so the block below is skipped and the previously added view stays.
        if (bannerItem == null || bannerItem!!.getType() != bannerType) {
            bannerItem = BannerItemFactory.getInstance().createItem(bannerType)
        }

        bannerItem?.let {
            val view = it.createView(context, container)
            if (view != bannerView) {
                container.removeView(bannerView)
            }
            // Runs only when the view is not yet in this container. A view held by another parent
            // is detached first, because a view can have only one parent.
            if (view.parent != container) {
                if (view.parent is ViewGroup) {
                    val parent = view.parent as ViewGroup
                    parent.removeView(view)
                }

                // 设置到 container
                if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    params.topMargin = DensityUtil.dp(12f)
                }

                container.addView(view, 0)
                bannerView = view
            }

            when (it) {
                is AdBannerItem -> {
                    // The host is held weakly, so get may return null once the host has been
                    // collected.
                    it.bindAdData(hostRef?.get())
                }
            }

        }


    }

    fun setHostRef(host: WeakReference<BannerHost>?) {
        this.hostRef = host
    }

    private fun updateBannerItem() {
        bannerItem?.update()
    }
}
