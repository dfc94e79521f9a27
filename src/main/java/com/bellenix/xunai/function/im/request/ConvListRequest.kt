/*
 * A paged GET to im/conv/interactedList whose answer Gson reads as a CommPageBean of strings.
 */
package com.bellenix.xunai.function.im.request

import com.bellenix.xunai.common.bean.CommPageBean
import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** One page of the ids of the users the logged-in user has interacted with; nextPage null is the first. */
class ConvListRequest(private val nextPage: String?, listener: ResultListener<CommPageBean<String>>) :
    JsonGetRequest<CommPageBean<String>>(listener) {

    /**
     * The anonymous TypeToken subclass keeps the generic argument String, which a plain class
     * literal would lose.
     */
    override fun getObjectType(): Type = object : TypeToken<CommPageBean<String>>() {}.type

    override fun addParams(params: MutableMap<String, String>) {
        // When nextPage is null, the parameter is left out entirely rather than sent empty.
        nextPage?.let { params["nextPage"] = it }
    }

    override fun url(): String = "im/conv/interactedList"
}
