/*
 * POSTs to user/block with a uid and a type. The listener passed in is wrapped, so on success the
 * caller always gets Unit, whatever model was parsed.
 */
package com.bellenix.xunai.function.common.request

import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/**
 * 拉黑（type 0）或取消拉黑（type 1）
 */
class BlockRequest(
    private val uid: String?,
    private val type: Int,
    listener: ResultListener<Unit>
) : JsonPostRequest<Unit>(object : ResultListener<Unit> {
    /**
     * The parsed model is dropped, because with Void as the object type there is nothing to pass
     * on, and Unit is handed over instead.
     */
    override fun result(model: Unit?) = listener.result(Unit)
    override fun fail(code: ResultCode?) = listener.fail(code)
}) {
    override fun url(): String = "user/block"

    override fun makeForm(map: MutableMap<String, String>) {
        // A null uid is sent as an empty string, so the form never holds null.
        map["uid"] = uid ?: ""
        map["type"] = type.toString()
    }

    override fun getObjectType(): Type = Void::class.java
}
