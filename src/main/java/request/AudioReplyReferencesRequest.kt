/*
 * Declares the GET for recording reference texts, parsed as AudioReplyReferencesModel. It adds no
 * parameters, so every call sends an identical request.
 */
package request

import com.bellenix.xunai.function.quickreply.model.AudioReplyReferencesModel
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/**
 * 获取录音参考文案: each call answers the next reference text.
 */
class AudioReplyReferencesRequest(listener: ResultListener<AudioReplyReferencesModel>) :
    JsonGetRequest<AudioReplyReferencesModel>(listener) {

    override fun url(): String = "quickReply/audioReferences"

    override fun getObjectType(): Type = AudioReplyReferencesModel::class.java
}
