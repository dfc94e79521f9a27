/*
 * Holds a report form's state until it is sent. The caller sets uid, scene, targetId and
 * targetType, then the reason and text through the setters. Photos are kept in order, at most
 * maxPhotos of them. resume reads the chat messages picked elsewhere from ChatRecordCache into
 * evidenceList, and release empties that cache. submit flattens everything into one string form
 * for ReportSubmitRequest.
 */
package com.bellenix.xunai.function.report.model

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bellenix.xunai.function.report.request.ChatRecordBean
import com.bellenix.xunai.function.report.request.ReportSubmitResultBean
import com.bellenix.xunai.function.report.request.ReportTipsBean
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import report.history.ChatRecordCache
import report.model.ReportFileNode
import report.model.ReportType
import reportrequest.ReportSubmitRequest
import reportrequest.ReportTipsRequest
import java.io.File

/**
 * The report form: who and what is reported, the description, up to maxPhotos screenshots and the chat
 * messages picked as evidence (AppChatSelectorActivity leaves them in ChatRecordCache).
 */
class ReportViewModel : ViewModel() {
    var uid: String? = null
    var scene: Int = 0
    var targetId: String? = null
    var targetType: Int = 0
    /**
     * Fraud_Information stays the reason until setReportType picks another; title shows the
     * current one through its toString.
     */
    private var reportType: ReportType = ReportType.Fraud_Information
    private var description: String = ""
    private val photos = ArrayList<ReportFileNode>()
    /**
     * Set while a submit is in flight; a second submit during that time returns a message and
     * sends nothing.
     */
    private var submitting = false

    val maxTextLength = 200
    val maxPhotos = 3
    val evidenceList = MutableLiveData<List<ChatRecordBean>>()
    val tipsData = MutableLiveData<ReportTipsBean>()

    val title: String
        get() = reportType.toString()
    val targetUserId: String?
        get() = uid
    val photoCount: Int
        get() = photos.size
    val photoFiles: List<String>
        get() = photos.map { Uri.fromFile(it.file).toString() }

    fun setReportType(type: ReportType) {
        reportType = type
    }

    fun setDescription(text: String?) {
        description = text ?: ""
    }

    fun loadData() {
        Task.create(this).with(ReportTipsRequest(object : ResultListener<ReportTipsBean> {
            override fun result(bean: ReportTipsBean?) {
                bean?.let { tipsData.value = it }
            }

            override fun fail(code: ResultCode?) {
            }
        })).execute()
    }

    /**
     * appendPhoto uses this check, so a fourth append when 3 photos are held does nothing.
     */
    fun canAddPhoto(): Boolean = photos.size < maxPhotos

    fun appendPhoto(file: File) {
        if (canAddPhoto()) photos.add(ReportFileNode(file))
    }

    fun replacePhoto(file: File, index: Int) {
        if (index in photos.indices) photos[index] = ReportFileNode(file)
    }

    fun deletePhoto(index: Int) {
        if (index in photos.indices) photos.removeAt(index)
    }

    /** Picks up the chat messages chosen while the selector was open. */
    fun resume() {
        // The cache map's values are ordered by time, smallest first, so the order of the evidence
        // does not depend on the map's order.
        evidenceList.value = ChatRecordCache.getRecords().values.sortedBy { it.time }
    }

    fun release() {
        ChatRecordCache.clear()
    }

    /**
     * Sends the form; cb gets success and the server's message. Returns a message instead when nothing is
     * sent.
     */
    fun submit(cb: (Boolean, String) -> Unit): String? {
        if (submitting) return "正在提交，请稍候"
        submitting = true
        val chat = evidenceList.value.orEmpty()
        photos.forEach { it.uploadPath = Uri.fromFile(it.file).toString() }
        // reason is the report type's code. chatContent joins the picked messages' text one per
        // line, and chatCount gives their number, so 3 messages send three lines and "3".
        val form = mapOf(
            "uid" to (uid ?: ""),
            "scene" to scene.toString(),
            "targetId" to (targetId ?: ""),
            "targetType" to targetType.toString(),
            "reason" to reportType.code.toString(),
            "details" to description,
            "imgs" to photos.joinToString(",") { it.uploadPath ?: "" },
            "chatContent" to chat.joinToString("\n") { it.content },
            "chatCount" to chat.size.toString(),
        )
        Task.create(this).with(ReportSubmitRequest(form, object : ResultListener<ReportSubmitResultBean> {
            override fun result(bean: ReportSubmitResultBean?) {
                // submitting is cleared on both outcomes before cb runs, so cb may submit again.
                submitting = false
                cb(true, bean?.msg ?: "")
            }

            override fun fail(code: ResultCode?) {
                submitting = false
                cb(false, code?.msg ?: "")
            }
        })).execute()
        // null means the request was sent and the outcome will come through cb.
        return null
    }
}
