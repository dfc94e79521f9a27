/*
 * Turns callback-based HTTP requests for a user's space and photo wall into suspend calls that
 * return HttpResult. It also stores moment lists as JSON in private shared preferences, keyed by
 * uid. load builds the request with a listener that resumes the coroutine with success or failure,
 * and ties cancellation of the coroutine to the request before running it as a task.
 */
package cache

import android.content.Context
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.common.bean.HttpResult
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import com.bellenix.xunai.function.space.model.UserSpace
import com.bellenix.xunai.function.space.request.PhotoWallRequest
import com.bellenix.xunai.function.space.request.UserSpaceRequest
import com.bellenix.xunai.function.square.bean.Moment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.request.JsonRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * User spaces and photo walls from the server, and the signed-in user's own moments kept on the
 * device for when there is no network.
 */
object MomentCache {
    private const val PREFS = "moment_cache"

    suspend fun getUserSpace(uid: String): HttpResult<UserSpace> = load { UserSpaceRequest(uid, it) }

    suspend fun getPhotoWall(uid: String): HttpResult<List<PhotoWallBean>> = load { PhotoWallRequest(uid, it) }

    private suspend fun <T> load(request: (ResultListener<T>) -> JsonRequest<T>): HttpResult<T> =
        suspendCancellableCoroutine { continuation ->
            val call = request(object : ResultListener<T> {
                override fun result(t: T) {
                    // The isActive check means a callback that arrives after the coroutine was
                    // cancelled resumes nothing.
                    if (continuation.isActive) continuation.resume(HttpResult(t, true, null))
                }

                override fun fail(resultCode: ResultCode?) {
                    if (continuation.isActive) continuation.resume(HttpResult(null, false, resultCode))
                }
            })
            // This is registered before the task starts, so a cancellation at any point while the
            // request runs also cancels the request.
            continuation.invokeOnCancellation { call.cancel() }
            Task.create(this).with(call).execute()
        }

    private fun prefs() = MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun saveMoments(uid: String, moments: List<Moment>?) {
        // A null list is stored as an empty JSON array, so a later read reports success with no
        // moments instead of finding no entry.
        prefs().edit().putString(uid, Gson().toJson(moments ?: emptyList<Moment>())).apply()
    }

    /** The moments saved for uid; err is the failure that sent the caller here (null when offline). */
    fun getCachedMoments(uid: String, err: ResultCode?): HttpResult<List<Moment>> {
        // With nothing saved for uid, the result is a failure that carries err.
        val json = prefs().getString(uid, null) ?: return HttpResult(null, false, err)
        val moments: List<Moment> = Gson().fromJson(json, object : TypeToken<List<Moment>>() {}.type)
        return HttpResult(moments, true, err)
    }
}
