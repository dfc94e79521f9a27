/*
 * Posts the status, as its decimal string, under the form key "status" to ontv/onSetting, and
 * declares Void as the type the response is parsed into.
 */
package ontv.request

import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.HttpCallBack
import java.lang.reflect.Type

class OnTvSetRequest(private val status: Int, callback: HttpCallBack<Void>) : JsonPostRequest<Void>(callback) {

    override fun url(): String {
        return "ontv/onSetting"
    }

    override fun getObjectType(): Type {
        return object : TypeToken<Void>() {}.type
    }

    override fun makeForm(map: MutableMap<String, String>) {
        map["status"] = status.toString()
    }
}
