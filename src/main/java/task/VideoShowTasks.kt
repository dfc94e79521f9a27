/*
 * GET requests for the video show endpoints: a cursor-paged list, one user's item by position, and
 * the current user's own info. Each sends only the query parameters shown and parses the JSON
 * reply into the named model class.
 */
package task

import com.bellenix.xunai.function.videoshow.model.VideoShowInfo
import com.bellenix.xunai.function.videoshow.model.VideoShowItem
import com.bellenix.xunai.function.videoshow.model.VideoShowPage
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** 视频秀列表: one page, from the cursor page (empty for the first). */
class FetchVideoPageTask(private val page: String, listener: ResultListener<VideoShowPage?>) :
    JsonGetRequest<VideoShowPage?>(listener) {
    override fun url(): String = "videoShow/page"

    override fun addParams(params: MutableMap<String, String>) {
        // The cursor string is sent as is, including the empty one used for the first page.
        params["page"] = page
    }

    override fun getObjectType(): Type = VideoShowPage::class.java
}

/** One user's video show: the index-th of theirs. */
class FetchVideoShowTask(private val uid: String, private val index: Int, listener: ResultListener<VideoShowItem>) :
    JsonGetRequest<VideoShowItem>(listener) {
    override fun url(): String = "videoShow/detail"

    override fun addParams(params: MutableMap<String, String>) {
        params["uid"] = uid
        // index goes as decimal text, e.g. 0 becomes "0".
        params["index"] = index.toString()
    }

    override fun getObjectType(): Type = VideoShowItem::class.java
}

/** The current user's own video show. */
class FetchVideoInfoTask(listener: ResultListener<VideoShowInfo?>) : JsonGetRequest<VideoShowInfo?>(listener) {
    /**
     * Sends no query parameters, unlike the other two requests.
     */
    override fun url(): String = "videoShow/info"

    override fun getObjectType(): Type = VideoShowInfo::class.java
}
