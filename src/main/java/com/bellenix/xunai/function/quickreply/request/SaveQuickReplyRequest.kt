/*
 * Posts one new quick-reply group to quickReply/save as form fields: the type and name as text,
 * and all its messages as one JSON array string.
 */
package com.bellenix.xunai.function.quickreply.request

import com.bellenix.xunai.function.quickreply.model.QuickReplyUploadModel
import com.google.gson.Gson
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/**
 * 保存快捷回复分组: its name and messages (as JSON) under one type (0 auto-reply, 1 greeting).
 */
class SaveQuickReplyRequest(
    private val type: Int,
    private val name: String,
    private val items: List<QuickReplyUploadModel>,
    listener: ResultListener<Void>
) : JsonPostRequest<Void>(listener) {

    override fun url(): String = "quickReply/save"

    override fun getObjectType(): Type = Void::class.java

    override fun makeForm(map: MutableMap<String, String>) {
        map["type"] = type.toString()
        map["name"] = name
        // Gson writes each QuickReplyUploadModel's fields by their names, so the keys are type,
        // filePath, remoteUrl, length, content, uuid, width and height; a default Gson leaves null
        // fields out.
        map["items"] = Gson().toJson(items)
    }
}
