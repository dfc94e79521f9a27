/*
 * Holds two GET requests, each keyed by a user's uid: one for the user's space, parsed into
 * UserSpace, and one for the photo wall, parsed into a list of PhotoWallBean.
 */
package com.bellenix.xunai.function.space.request

import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import com.bellenix.xunai.function.space.model.UserSpace
import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** A user's space: profile, relationship, location. */
class UserSpaceRequest(private val uid: String, listener: ResultListener<UserSpace>) : JsonGetRequest<UserSpace>(listener) {
    override fun url(): String = "space/user"

    override fun getObjectType(): Type = UserSpace::class.java

    override fun addParams(params: MutableMap<String, String>) {
        params["uid"] = uid
    }
}

/** A user's photo wall. */
class PhotoWallRequest(private val uid: String, listener: ResultListener<List<PhotoWallBean>>) :
    JsonGetRequest<List<PhotoWallBean>>(listener) {
    /**
     * The photo wall is read as a JSON array, and the TypeToken below keeps the list's element
     * type at runtime, so each entry becomes a PhotoWallBean.
     */
    init {
        isJsonArray = true
    }

    override fun url(): String = "space/photos"

    override fun getObjectType(): Type = object : TypeToken<List<PhotoWallBean>>() {}.type

    override fun addParams(params: MutableMap<String, String>) {
        params["uid"] = uid
    }
}
