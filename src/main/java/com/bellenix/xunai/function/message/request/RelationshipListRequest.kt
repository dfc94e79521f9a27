/*
 * Describes a GET of user/relationList whose only parameter is the relationship type as a decimal
 * string. The response is parsed as a JSON array into a list of UserFollowBean for the listener.
 */
package com.bellenix.xunai.function.message.request

import com.bellenix.xunai.function.message.bean.UserFollowBean
import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** The logged-in user's list of one relationship type (common.Relationship values). */
class RelationshipListRequest(private val type: Int, listener: ResultListener<List<UserFollowBean>>) :
    JsonGetRequest<List<UserFollowBean>>(listener) {
    init {
        // Tells the request that the body is a JSON array, not an object.
        isJsonArray = true
    }

    /**
     * TypeToken keeps the element type of the generic List at runtime; a plain class literal would
     * lose it.
     */
    override fun getObjectType(): Type = object : TypeToken<List<UserFollowBean>>() {}.type

    override fun addParams(params: MutableMap<String, String>) {
        params["type"] = type.toString()
    }

    override fun url(): String = "user/relationList"
}
