/*
 * GET to im/conv/infos that asks for several peers' ConvInfo in one call; the answer is parsed as
 * a JSON array.
 */
package app.conv

import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo
import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** The conversation list's info of the given peers (remark, online state, intimacy, wealth, VIP). */
class ConvInfoRequest(private val uids: List<String>, listener: ResultListener<List<ConvInfo>>) :
    JsonGetRequest<List<ConvInfo>>(listener) {
    init {
        // Set when the request is built, because the answer is a list and not a single object.
        isJsonArray = true
    }

    /**
     * TypeToken keeps the generic List<ConvInfo> type, which a plain class literal would lose.
     */
    override fun getObjectType(): Type = object : TypeToken<List<ConvInfo>>() {}.type

    override fun addParams(params: MutableMap<String, String>) {
        // Example: the list [a, b, c] becomes uids=a,b,c, and an empty list sends an empty value.
        params["uids"] = uids.joinToString(",")
    }

    override fun url(): String = "im/conv/infos"
}
