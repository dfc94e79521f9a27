/*
 * Defines a GET request with no query parameters to the relative path "user/honeyFriendsNum". The
 * JSON reply is parsed into HoneyFriendsCountModel through the TypeToken type and delivered to the
 * listener.
 */
package vellatec

import com.google.gson.reflect.TypeToken
import com.bellenix.xunai.function.messagev2.model.HoneyFriendsCountModel
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

class HoneyFriendsCountRequest(listener: ResultListener<HoneyFriendsCountModel>) : JsonGetRequest<HoneyFriendsCountModel>(listener) {
    override fun getObjectType(): Type {
        return object : TypeToken<HoneyFriendsCountModel>() {}.type
    }

    override fun addParams(map: MutableMap<String, String?>) {
    }

    override fun url(): String {
        return "user/honeyFriendsNum"
    }
}
