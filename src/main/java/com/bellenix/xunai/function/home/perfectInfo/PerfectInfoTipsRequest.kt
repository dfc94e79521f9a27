/*
 * Fetches, with a GET, the user's next profile tip, parsed into PerfectInfoTipsBean and passed to
 * the given TipsCallback.
 */
package com.bellenix.xunai.function.home.perfectInfo

import api.TipsCallback
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import java.lang.reflect.Type

/** 完善资料提示: what the logged-in user should complete next. */
class PerfectInfoTipsRequest(callback: TipsCallback) : JsonGetRequest<PerfectInfoTipsBean>(callback) {
    override fun url(): String = "home/perfectInfoTips"

    override fun getObjectType(): Type = PerfectInfoTipsBean::class.java
}
