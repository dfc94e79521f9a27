/*
 * Declares the report endpoints as requests of the shared HTTP library. Each request names its
 * path, the bean its answer is parsed into and the values it sends. GET requests put their values
 * in addParams and POST requests put theirs in makeForm. The listener passed to each constructor
 * receives the parsed bean.
 */
package reportrequest

import com.bellenix.xunai.function.report.request.ReportDetailRequestBean
import com.bellenix.xunai.function.report.request.ReportListBean
import com.bellenix.xunai.function.report.request.ReportNolleResultBean
import com.bellenix.xunai.function.report.request.ReportSubmitResultBean
import com.bellenix.xunai.function.report.request.ReportTipsBean
import com.whodm.devkit.httplibrary.request.JsonGetRequest
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import report.model.ReportScope
import java.lang.reflect.Type

/** One page of the reports of a scope (MyReport: made by me, ReportMe: about me). */
class ReportListRequest(private val scope: ReportScope, private val page: Int, listener: ResultListener<ReportListBean>) :
    JsonGetRequest<ReportListBean>(listener) {
    override fun url(): String = "report/list"

    override fun getObjectType(): Type = ReportListBean::class.java

    override fun addParams(params: MutableMap<String, String>) {
        // The scope goes out as the text of scope.code, and the page as a decimal string; for
        // example, page 2 sends "2".
        params["scope"] = scope.code.toString()
        params["page"] = page.toString()
    }
}

/**
 * Fetches one report by its id. The scope is sent as well, in the same form as in
 * ReportListRequest.
 */
class ReportDetailRequest(private val reportId: String, private val scope: ReportScope, listener: ResultListener<ReportDetailRequestBean>) :
    JsonGetRequest<ReportDetailRequestBean>(listener) {
    override fun url(): String = "report/detail"

    override fun getObjectType(): Type = ReportDetailRequestBean::class.java

    override fun addParams(params: MutableMap<String, String>) {
        params["id"] = reportId
        params["scope"] = scope.code.toString()
    }
}

/** Revokes one of my reports. */
class ReportNolleRequest(private val reportId: String, listener: ResultListener<ReportNolleResultBean>) :
    JsonPostRequest<ReportNolleResultBean>(listener) {
    override fun url(): String = "report/nolle"

    override fun getObjectType(): Type = ReportNolleResultBean::class.java

    /**
     * Only the report id goes into the form.
     */
    override fun makeForm(map: MutableMap<String, String>) {
        map["id"] = reportId
    }
}

/**
 * Takes no parameters, so every call is the same request.
 */
class ReportTipsRequest(listener: ResultListener<ReportTipsBean>) : JsonGetRequest<ReportTipsBean>(listener) {
    override fun url(): String = "report/tips"

    override fun getObjectType(): Type = ReportTipsBean::class.java
}

/** Sends a filled report form. */
class ReportSubmitRequest(private val form: Map<String, String>, listener: ResultListener<ReportSubmitResultBean>) :
    JsonPostRequest<ReportSubmitResultBean>(listener) {
    override fun url(): String = "report/submit"

    override fun getObjectType(): Type = ReportSubmitResultBean::class.java

    override fun makeForm(map: MutableMap<String, String>) {
        // Copies every entry of form as given; neither keys nor values are checked.
        map.putAll(form)
    }
}
