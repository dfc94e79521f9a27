/*
 * Sends a JSON GET to im/msg/getAccostedList with no extra parameters, declares "accostedList" as
 * the data key and an array payload, and uses AccostedListType so the result reaches the callback
 * as a list of BaseUser.
 */
package im.accosted

import com.bellenix.xunai.common.bean.BaseUser
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

class AccostedListRequest(
    private val callback: ResultListener<List<BaseUser>>
) : JsonGetRequest<List<BaseUser>>(callback) {
    init {
        mLogJson = true
        isJsonArray = true
    }

    override fun getObjectType(): Type = AccostedListType().type

    override fun addParams(map: MutableMap<String, String>?) {
    }

    override fun getDataKey(): String = "accostedList"
    override fun url(): String = "im/msg/getAccostedList"
}
