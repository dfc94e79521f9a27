/*
 * Process-wide map of chat records keyed by string; addRecords overwrites entries with equal keys,
 * and getRecords hands out the live map itself.
 */
package report.history

import com.bellenix.xunai.function.report.request.ChatRecordBean

object ChatRecordCache {
    private val records = hashMapOf<String, ChatRecordBean>()

    fun clear() {
        records.clear()
    }

    fun getRecords(): HashMap<String, ChatRecordBean> {
        return records
    }

    fun addRecords(data: HashMap<String, ChatRecordBean>) {
        records.putAll(data)
    }
}
