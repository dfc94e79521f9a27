/*
 * Fetches the red-packet center URL with a GET to hongbao/centerUrl and passes a success flag, the
 * URL and an error code to a callback.
 */
package account

import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import java.lang.reflect.Type

/** The red-packet center: its page URL comes from the server. */
object HongBaoCenterHelper {
    /**
     * On success the callback gets (true, url, null), and on failure (false, null, code). The URL
     * is passed through as received, so it may still be null on success.
     */
    fun fetchCenterUrl(callback: (result: Boolean, url: String?, code: ResultCode?) -> Unit) {
        Task.create(this).with(CenterUrlRequest(object : ResultListener<String> {
            override fun result(url: String?) = callback(true, url, null)

            override fun fail(code: ResultCode?) = callback(false, null, code)
        })).execute()
    }

    private class CenterUrlRequest(listener: ResultListener<String>) : JsonGetRequest<String>(listener) {
        override fun url(): String = "hongbao/centerUrl"

        override fun getObjectType(): Type = String::class.java
    }
}
