/*
 * Fetches the match home page for one media type as a GET to match/index, with the answer read as
 * SMatchIndexData.
 */
package com.bellenix.xunai.function.avcall.request

import app.media.MediaType
import com.bellenix.xunai.function.avcall.model.SMatchIndexData
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** 速配首页: recent matched pairs of the media type (video or voice). */
class MatchIndexRequest(private val mediaType: MediaType, listener: ResultListener<SMatchIndexData?>) :
    JsonGetRequest<SMatchIndexData?>(listener) {

    override fun url(): String = "match/index"

    override fun addParams(params: MutableMap<String, String>) {
        // The media type goes as its numeric value, not its name.
        params["mediaType"] = mediaType.value.toString()
    }

    override fun getObjectType(): Type = SMatchIndexData::class.java
}
