/*
 * POSTs to user/follow with a uid and a type, and parses the reply as a UserFollowModel that tells
 * whether the user now follows.
 */
package com.bellenix.xunai.function.common.request

import com.bellenix.xunai.function.common.bean.UserFollowModel
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/**
 * 关注（type 0）或取消关注（type 1）
 */
class FollowRequest(
    private val uid: String?,
    private val type: Int,
    listener: ResultListener<UserFollowModel>
) : JsonPostRequest<UserFollowModel>(listener) {
    override fun url(): String = "user/follow"

    override fun makeForm(map: MutableMap<String, String>) {
        // A null uid becomes "", so the form always carries a uid key.
        map["uid"] = uid ?: ""
        map["type"] = type.toString()
    }

    override fun getObjectType(): Type = UserFollowModel::class.java
}
