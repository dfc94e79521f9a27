/*
 * Asks the server with a GET whether another quick-reply group of the given type may be added,
 * sending type as a query parameter and parsing the answer into QuickReplyAddCheckModel for the
 * listener.
 */
package com.bellenix.xunai.function.quickreply.request

import com.bellenix.xunai.function.quickreply.model.QuickReplyAddCheckModel
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/**
 * 能否新增快捷回复分组
 */
class QuickReplyAddCheckRequest(private val type: Int, listener: ResultListener<QuickReplyAddCheckModel>) :
    JsonGetRequest<QuickReplyAddCheckModel>(listener) {

    override fun url(): String = "quickReply/checkAdd"

    override fun getObjectType(): Type = QuickReplyAddCheckModel::class.java

    override fun addParams(params: MutableMap<String, String>) {
        params["type"] = type.toString()
    }
}
