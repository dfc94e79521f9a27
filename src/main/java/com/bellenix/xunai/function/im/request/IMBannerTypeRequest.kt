/*
 * A GET without parameters whose JSON answer is parsed into IMBannerType.
 */
package com.bellenix.xunai.function.im.request

import com.bellenix.xunai.function.im.model.IMBannerType
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** Which banner the conversation list shows (IMBannerType). */
class IMBannerTypeRequest(listener: ResultListener<IMBannerType>) : JsonGetRequest<IMBannerType>(listener) {
    override fun url(): String = "im/bannerType"

    /**
     * A plain class literal is enough, since IMBannerType has no generic arguments.
     */
    override fun getObjectType(): Type = IMBannerType::class.java
}
