/*
 * Request classes for the invite endpoints. Each one names a relative path, the type its JSON
 * reply is parsed into, and its parameters. The two POST requests fill a form and parse no body
 * (Void). The two GET requests put month and page into query parameters and parse the reply into
 * list beans. A caller builds one with a ResultListener, and the overridden hooks supply what the
 * HTTP library sends.
 */
package task

import com.bellenix.xunai.function.friendprofit.bean.InviteePunishListBean
import com.bellenix.xunai.function.friendprofit.bean.InviteeReportListBean
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import java.lang.reflect.Type

/** Asks that the invitee targetUid may pass real-person authentication. */
class AuthTask(listener: ResultListener<Void>, private val targetUid: String) : JsonPostRequest<Void>(listener) {
    override fun url(): String = "invite/assistAuth"

    override fun getObjectType(): Type = Void::class.java

    override fun makeForm(map: MutableMap<String, String>) {
        // Only the target uid is sent, and the reply carries nothing to read.
        map["targetUid"] = targetUid
    }
}

/**
 * Binds targetUid as the user's inviter: mode 1 checks the request, mode 2 submits it with the
 * uploaded pictures' uuids (comma-joined).
 */
class BindTask(
    listener: ResultListener<Void>,
    private val targetUid: String,
    private val des: String,
    private val mode: Int,
    private val pics: String,
) : JsonPostRequest<Void>(listener) {
    override fun url(): String = "invite/bind"

    override fun getObjectType(): Type = Void::class.java

    override fun makeForm(map: MutableMap<String, String>) {
        map["targetUid"] = targetUid
        map["des"] = des
        // mode goes as its decimal text, so 2 becomes "2".
        map["mode"] = mode.toString()
        // pics is sent exactly as given, so the caller must already have joined the uuids with
        // commas.
        map["pics"] = pics
    }
}

/** A page of complaints about the user's invitees in month ("yyyy-M"). */
class InviteeReportTask(
    private val month: String,
    private val page: Int,
    private val type: Int,
    listener: ResultListener<InviteeReportListBean>,
) : JsonGetRequest<InviteeReportListBean>(listener) {
    override fun url(): String = "invite/complaints"

    override fun getObjectType(): Type = InviteeReportListBean::class.java

    override fun addParams(params: MutableMap<String, String>) {
        params["month"] = month
        // page and type are sent as decimal text, and month is passed through unchecked, e.g.
        // "2024-3" as written by the caller.
        params["page"] = page.toString()
        params["type"] = type.toString()
    }
}

/** A page of punishments of the user's invitees in month ("yyyy-M"). */
class InviteePunishTask(
    private val month: String,
    private val page: Int,
    listener: ResultListener<InviteePunishListBean>,
) : JsonGetRequest<InviteePunishListBean>(listener) {
    override fun url(): String = "invite/punishments"

    override fun getObjectType(): Type = InviteePunishListBean::class.java

    override fun addParams(params: MutableMap<String, String>) {
        params["month"] = month
        // Same encoding as the complaints request, but without a type parameter.
        params["page"] = page.toString()
    }
}
