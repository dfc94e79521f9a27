/*
 * POSTs an accost to accost/send for several users at once. The ids are joined with commas, so
 * ["7", "9"] is sent as "7,9", and an empty list is sent as "". The reply has no body, hence Void.
 */
package com.bellenix.xunai.function.common.request

import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.HttpCallBack
import java.lang.reflect.Type

/**
 * 搭讪：向这些用户发送搭讪消息（emojiId 为搭讪的表情/场景）
 */
class AccostRequest(
    private val uids: List<String>,
    private val emojiId: Int,
    callBack: HttpCallBack<Void>
) : JsonPostRequest<Void>(callBack) {
    override fun url(): String = "accost/send"

    override fun makeForm(map: MutableMap<String, String>) {
        map["uids"] = uids.joinToString(",")
        map["emojiId"] = emojiId.toString()
    }

    override fun getObjectType(): Type = Void::class.java
}
