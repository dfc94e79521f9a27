/*
 * Requests one page of home users and parses the answer as CommPageBean<HomeItemBean>.
 */
package request

import com.bellenix.xunai.common.bean.CommPageBean
import com.bellenix.xunai.function.home.request.HomeItemBean
import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import location.LocationHelper
import java.lang.reflect.Type

/**
 * 首页用户列表: type 0 recommended, 1 nearby (from the device's location), 2 new, 3 high quality;
 * nextPage is the cursor the previous page gave, empty for the first page.
 */
class HomeUsersRequest(
    private val type: Int,
    private val nextPage: String? = "",
    listener: ResultListener<CommPageBean<HomeItemBean>>? = null,
) : JsonGetRequest<CommPageBean<HomeItemBean>>(listener) {

    override fun url(): String = "home/users"

    override fun addParams(params: MutableMap<String, String>) {
        params["type"] = type.toString()
        // A null cursor is sent as empty, the same as a request for the first page.
        params["nextPage"] = nextPage ?: ""
        // The location is read when the params are built, not at construction. Without a location,
        // a nearby request (type 1) goes out with no coordinates.
        val location = LocationHelper.getInstance().location
        if (type == 1 && location != null) {
            params["lat"] = location.latitude.toString()
            params["lng"] = location.longitude.toString()
        }
    }

    /**
     * An anonymous TypeToken subclass keeps the generic arguments that a plain class literal would
     * lose.
     */
    override fun getObjectType(): Type = object : TypeToken<CommPageBean<HomeItemBean>>() {}.type
}
