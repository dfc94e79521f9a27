/*
 * Request classes for one chat. Each names a server path, the type Gson reads the answer into, and
 * its GET parameters or POST form fields. Nullable inputs are left out of the request when null
 * instead of being sent empty. Answers that are generic lists use TypeToken subclasses so the
 * element type survives; single models use a class literal.
 */
package com.bellenix.xunai.function.im.request

import com.bellenix.xunai.function.im.model.IMCallConfigModel
import com.bellenix.xunai.function.im.model.IMQuickReplyGroupModel
import com.bellenix.xunai.function.im.model.IMUserInfoCardModel
import com.bellenix.xunai.function.im.model.IMUserInfoModel
import com.bellenix.xunai.function.im.model.SendMessageResultModel
import com.bellenix.xunai.function.quickreply.model.ListWrapper
import com.bellenix.xunai.function.quickreply.model.QuickReplyModel
import com.google.gson.reflect.TypeToken
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** The chat partner as the server sees this chat: relation, locks, top bar, intimacy. */
class UserInfoRequest(
    private val targetId: String,
    listener: ResultListener<IMUserInfoModel?>,
    private val partial: Boolean,
    private val honeyInterval: Int?,
) : JsonGetRequest<IMUserInfoModel?>(listener) {
    override fun url(): String = "im/userInfo"

    /**
     * A class literal serves for the nullable listener type, since a Kotlin nullable type has the
     * same Java class.
     */
    override fun getObjectType(): Type = IMUserInfoModel::class.java

    override fun addParams(params: MutableMap<String, String>) {
        params["targetId"] = targetId
        // The flag is sent as text, "1" for true and "0" for false.
        params["partial"] = if (partial) "1" else "0"
        // Left out when null; otherwise sent as decimal text, e.g. 60 becomes "60".
        honeyInterval?.let { params["honeyInterval"] = it.toString() }
    }
}

/** The partner's profile card shown in the chat. */
class UserInfoCardRequest(private val targetId: String, listener: ResultListener<IMUserInfoCardModel?>) :
    JsonGetRequest<IMUserInfoCardModel?>(listener) {
    override fun url(): String = "im/userInfoCard"

    override fun getObjectType(): Type = IMUserInfoCardModel::class.java

    override fun addParams(params: MutableMap<String, String>) {
        // targetId is always sent, as given.
        params["targetId"] = targetId
    }
}

/** Whether this user may call the partner by voice and by video. */
class CallConfigRequest(private val targetId: String, listener: ResultListener<IMCallConfigModel?>) :
    JsonGetRequest<IMCallConfigModel?>(listener) {
    override fun url(): String = "im/callConfig"

    override fun getObjectType(): Type = IMCallConfigModel::class.java

    override fun addParams(params: MutableMap<String, String>) {
        // The same single parameter as UserInfoCardRequest, on a different path.
        params["targetId"] = targetId
    }
}

/**
 * The server's gate before a message goes out: type 0 text, 1 image, 2 voice, 3 other; groupId the
 * quick-reply group the message comes from.
 */
class SendMessageRequest(
    private val targetId: String,
    private val type: Int,
    private val cloudCustomData: String?,
    listener: ResultListener<SendMessageResultModel?>,
    private val groupId: String? = null,
) : JsonPostRequest<SendMessageResultModel?>(listener) {
    override fun url(): String = "im/sendMessage"

    override fun getObjectType(): Type = SendMessageResultModel::class.java

    override fun makeForm(map: MutableMap<String, String>) {
        map["targetId"] = targetId
        // type is sent as decimal text, e.g. 1 for an image becomes "1".
        map["type"] = type.toString()
        // Left out when null; an empty string is still sent as a field.
        cloudCustomData?.let { map["cloudCustomData"] = it }
        // groupId is already a String here, so it is put as given.
        groupId?.let { map["groupId"] = it }
    }
}

/** The VIP user's approved quick-reply groups. */
class QuickReplyGroupRequest(listener: ResultListener<ListWrapper<IMQuickReplyGroupModel>?>) :
    JsonGetRequest<ListWrapper<IMQuickReplyGroupModel>?>(listener) {
    override fun url(): String = "im/quickReply/groups"

    /**
     * The TypeToken keeps IMQuickReplyGroupModel as the element type; it names the non-null
     * ListWrapper, since nullability has no Java type.
     */
    override fun getObjectType(): Type = object : TypeToken<ListWrapper<IMQuickReplyGroupModel>>() {}.type
}

/** The plain quick-reply texts offered to non-VIP users. */
class QuickReplyTextRequest(listener: ResultListener<ListWrapper<String>?>) :
    JsonGetRequest<ListWrapper<String>?>(listener) {
    override fun url(): String = "im/quickReply/texts"

    /**
     * The element type here is String, kept by the same TypeToken pattern.
     */
    override fun getObjectType(): Type = object : TypeToken<ListWrapper<String>>() {}.type
}

/** The replies of one group, in the order they are sent. */
class QuickReplyRequest(private val groupId: Int, listener: ResultListener<ListWrapper<QuickReplyModel>?>) :
    JsonGetRequest<ListWrapper<QuickReplyModel>?>(listener) {
    override fun url(): String = "im/quickReply/items"

    /**
     * Keeps QuickReplyModel as the element type of the list.
     */
    override fun getObjectType(): Type = object : TypeToken<ListWrapper<QuickReplyModel>>() {}.type

    override fun addParams(params: MutableMap<String, String>) {
        // The Int id is sent as decimal text, e.g. 7 becomes "7".
        params["groupId"] = groupId.toString()
    }
}

/** The remark name this user gives targetId; blank clears it. */
class RemarkRequest(private val targetId: String, private val remarkName: String, listener: ResultListener<Any?>) :
    JsonPostRequest<Any?>(listener) {
    override fun url(): String = "im/remark"

    /**
     * Any::class.java is Object, so the answer is parsed with no fixed shape.
     */
    override fun getObjectType(): Type = Any::class.java

    override fun makeForm(map: MutableMap<String, String>) {
        map["targetId"] = targetId
        // remarkName is sent exactly as given, even when blank.
        map["remarkName"] = remarkName
    }
}
