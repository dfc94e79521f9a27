/*
 * GET request to ontv/settingInfo that adds no parameters of its own; the TypeToken gives OnTvInfo
 * as the type the response is parsed into for the callback.
 */
package ontv.request

import com.google.gson.reflect.TypeToken
import com.bellenix.xunai.function.module.ontv.request.OnTvInfo
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.HttpCallBack
import java.lang.reflect.Type

class OnTvSettingRequest(callback: HttpCallBack<OnTvInfo>) : JsonGetRequest<OnTvInfo>(callback) {

    override fun url(): String {
        return "ontv/settingInfo"
    }

    override fun getObjectType(): Type {
        return object : TypeToken<OnTvInfo>() {}.type
    }

    override fun addParams(params: MutableMap<String, String>?) {
    }
}
