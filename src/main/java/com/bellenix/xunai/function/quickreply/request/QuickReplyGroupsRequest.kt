/*
 * Fetches the quick-reply groups of one type with a GET to quickReply/groups, sending type as a
 * query parameter, and hands the listener a list of QuickReplyGroupModel.
 */
package com.bellenix.xunai.function.quickreply.request

import com.bellenix.xunai.function.quickreply.model.QuickReplyGroupModel
import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/**
 * 快捷回复分组列表 of one type (0 auto-reply, 1 greeting).
 */
class QuickReplyGroupsRequest(private val type: Int, listener: ResultListener<List<QuickReplyGroupModel>>) :
    JsonGetRequest<List<QuickReplyGroupModel>>(listener) {

    init {
        isJsonArray = true
    }

    override fun url(): String = "quickReply/groups"

    /**
     * A TypeToken subclass keeps List<QuickReplyGroupModel> generic at runtime, which a plain
     * class literal would lose to erasure.
     */
    override fun getObjectType(): Type = object : TypeToken<List<QuickReplyGroupModel>>() {}.type

    override fun getDataKey(): String = "groups"

    override fun addParams(params: MutableMap<String, String>) {
        params["type"] = type.toString()
    }
}
