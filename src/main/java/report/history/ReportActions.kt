/*
 * Operations for building a report: picking a target uid and images, adding or removing items by
 * id, setting text, and submitting.
 */
package report.history

import com.bellenix.xunai.function.report.request.ReportItemBean

interface ReportActions {
    fun selectTarget(uid: String)
    fun selectImages(result: List<String>, maxSize: Int)
    fun submit()
    fun addItem(info: ReportItemBean)
    fun removeItem(id: String)
    fun updateText(text: String)
}
