/*
 * Request classes for calls. Each names its path through url(), states its answer type through
 * getObjectType(), and fills its values either into the POST form (makeForm) or into the GET
 * parameters (addParams). Every value is sent as a string, and optional values that are null are
 * left out rather than sent.
 */
package com.bellenix.xunai.function.avcall.request

import com.bellenix.xunai.function.avcall.model.CallPayResult
import com.bellenix.xunai.function.avcall.model.CallRecommendListModel
import com.bellenix.xunai.function.avcall.model.CallRecordPage
import com.bellenix.xunai.function.avcall.model.CallState
import com.tencent.liteav.trtccalling.model.TUICalling
import com.tencent.liteav.trtccalling.model.impl.base.CallModel
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** 邀请对方通话 */
class CallInviteRequest(
    private val uid: String,
    private val callType: Int,
    private val source: Int?,
    private val scene: Int,
    listener: ResultListener<CallModel.DataInfo>
) : JsonPostRequest<CallModel.DataInfo>(listener) {
    override fun url(): String = "call/invite"

    override fun getObjectType(): Type = CallModel.DataInfo::class.java

    /**
     * Invites one user: callType is sent as the number given, scene is always sent, and source
     * only when it is not null.
     */
    override fun makeForm(map: MutableMap<String, String>) {
        map["targetUid"] = uid
        map["callType"] = callType.toString()
        // For example, a null source sends only targetUid, callType and scene.
        source?.let { map["source"] = it.toString() }
        map["scene"] = scene.toString()
    }
}

/** 立即通话（无指定对象，如通话券） */
class CallNowRequest(private val callType: Int, private val scene: Int, listener: ResultListener<CallModel.DataInfo>) :
    JsonPostRequest<CallModel.DataInfo>(listener) {
    override fun url(): String = "call/callNow"

    override fun getObjectType(): Type = CallModel.DataInfo::class.java

    /**
     * Asks for a call without a chosen user, so only the call type and scene are sent.
     */
    override fun makeForm(map: MutableMap<String, String>) {
        map["callType"] = callType.toString()
        map["scene"] = scene.toString()
    }
}

/** 通话按分钟扣费 */
class CallPayRequest(private val callId: String, listener: ResultListener<CallPayResult>) :
    JsonPostRequest<CallPayResult>(listener) {
    override fun url(): String = "call/pay"

    override fun getObjectType(): Type = CallPayResult::class.java

    /**
     * Charges the call named by callId; the answer's payResult tells whether it was paid, paid
     * with low gold, or not paid.
     */
    override fun makeForm(map: MutableMap<String, String>) {
        map["callId"] = callId
    }
}

/** 通话状态 */
class CallStateRequest(private val callId: String, listener: ResultListener<CallState>) :
    JsonGetRequest<CallState>(listener) {
    override fun url(): String = "call/state"

    override fun getObjectType(): Type = CallState::class.java

    /**
     * The callId goes as a GET query parameter; the CallState answer means the call has ended when
     * state is 2 or endAt is non-zero.
     */
    override fun addParams(params: MutableMap<String, String>) {
        params["callId"] = callId
    }
}

/** 上报通话中的人脸检测次数 */
class CallDetectionReport(
    private val callId: String,
    private val detectionTimes: Int,
    private val notAppearanceTimes: Int,
    listener: ResultListener<Void>
) : JsonPostRequest<Void>(listener) {
    override fun url(): String = "call/detectionReport"

    /**
     * The answer carries no data for the caller, so it is read as Void.
     */
    override fun getObjectType(): Type = Void::class.java

    /**
     * Reports, for one call, how many face checks ran and how many found no face.
     */
    override fun makeForm(map: MutableMap<String, String>) {
        map["callId"] = callId
        map["detectionTimes"] = detectionTimes.toString()
        map["notAppearanceTimes"] = notAppearanceTimes.toString()
    }
}

/** 推荐通话对象 */
class CallRecommendRequest(
    private val type: TUICalling.Type,
    private val scene: Int,
    private val excludeUid: String?,
    private val source: Int,
    listener: ResultListener<CallRecommendListModel>
) : JsonGetRequest<CallRecommendListModel>(listener) {
    override fun url(): String = "call/recommend"

    override fun getObjectType(): Type = CallRecommendListModel::class.java

    override fun addParams(params: MutableMap<String, String>) {
        // The call type goes as the ordinal of TUICalling.Type here, while CallInviteRequest takes
        // an Int directly.
        params["callType"] = type.ordinal.toString()
        params["scene"] = scene.toString()
        // A null excludeUid leaves that parameter out; scene and source are always sent.
        excludeUid?.let { params["excludeUid"] = it }
        params["source"] = source.toString()
    }
}

/** 通话记录（分页） */
class CallRecordListRequest(private val page: Int, listener: ResultListener<CallRecordPage>) :
    JsonGetRequest<CallRecordPage>(listener) {
    override fun url(): String = "call/records"

    override fun getObjectType(): Type = CallRecordPage::class.java

    override fun addParams(params: MutableMap<String, String>) {
        // Pages are counted from 1, as CallRecordViewModel asks for page 1 on refresh.
        params["page"] = page.toString()
    }
}
