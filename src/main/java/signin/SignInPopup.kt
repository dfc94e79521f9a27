/*
 * Shows a confirmation dialog whose positive button posts to signin and reports the outcome
 * through a single callback.
 */
package signin

import android.app.AlertDialog
import android.content.Context
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import java.lang.reflect.Type

/** The daily sign-in popup: signing in asks the server, and the callback gets its answer (the reward text). */
object SignInPopup {
    fun show(context: Context, callback: (result: Boolean, data: Any?, code: ResultCode?) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle("每日签到")
            .setPositiveButton("签到") { _, _ ->
                Task.create(context).with(SignInRequest(object : ResultListener<String> {
                    override fun result(reward: String?) = callback(true, reward, null)

                    override fun fail(code: ResultCode?) = callback(false, null, code)
                })).execute()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Sends nothing but the path, and reads the answer as a plain String.
     */
    private class SignInRequest(listener: ResultListener<String>) : JsonPostRequest<String>(listener) {
        override fun url(): String = "signin"

        override fun getObjectType(): Type = String::class.java
    }
}
