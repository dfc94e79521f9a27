/*
 * Posts the id of one quick-reply group to quickReply/delete as a form field; the answer carries
 * no data, so the listener's result gets a Void.
 */
package com.bellenix.xunai.function.quickreply.request

import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/**
 * 删除快捷回复分组
 */
class DeleteQuickReplyGroupRequest(private val groupId: String, listener: ResultListener<Void>) :
    JsonPostRequest<Void>(listener) {

    override fun url(): String = "quickReply/delete"

    override fun getObjectType(): Type = Void::class.java

    override fun makeForm(map: MutableMap<String, String>) {
        map["id"] = groupId
    }
}
