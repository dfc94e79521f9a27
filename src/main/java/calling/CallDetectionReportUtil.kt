/*
 * Keeps per-call detection counts in the local database until the server accepts them. saveData
 * stores a row; upLoadData later reads every row for a uid and sends each one through
 * reportDetection, whose success callback deletes that row. Rows whose report fails stay stored
 * for the next upload. Each database step runs on its own fire-and-forget IO coroutine, so these
 * methods return before the work is done.
 */
package calling

import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.avcall.request.CallDetectionReport
import com.bellenix.xunai.function.im.storage.common.IMCommonDataBase
import com.bellenix.xunai.function.im.storage.common.call.CallDetection
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CallDetectionReportUtil {

    fun saveData(uid:String,callId: String, detectionTimes:Int, notAppearanceTimes:Int){
        CoroutineScope(Dispatchers.IO).launch {
            IMCommonDataBase.getInstance().callDetectionDao()
                .insert(CallDetection(callId,uid,detectionTimes,notAppearanceTimes))
        }

    }
    fun delete(callDetection: CallDetection){
        CoroutineScope(Dispatchers.IO).launch {
            IMCommonDataBase.getInstance().callDetectionDao()
                .delete(callDetection)
        }

    }
    fun upLoadData(uid:String?){
        // A null or empty uid returns at once, before any coroutine is launched.
        if(uid.isNullOrEmpty()){
            return;
        }
        CoroutineScope(Dispatchers.IO).launch {
            IMCommonDataBase.getInstance()
                .callDetectionDao().findByTargetUid(uid).apply {
                    forEach {detection->
                        reportDetection(
                            detection.targetUid,
                            detection.callId,
                            detection.detectionTimes,
                            detection.notAppearanceTimes
                        );
                    }
                }
        }

    }
    fun reportDetection(uid:String,callId: String, detectionTimes:Int, notAppearanceTimes:Int){
        Task.create(MyApplication.getInstance())
            .with(CallDetectionReport(callId,detectionTimes,notAppearanceTimes,object: ResultListener<Void> {
                override fun result(data: Void?) {
                    // Deletes using an entity rebuilt from the same four values that were read
                    // from the stored row.
                    delete(CallDetection(callId,uid,detectionTimes, notAppearanceTimes))
                }

                // On failure the row stays in place, so a later upLoadData call sends it again.
                override fun fail(resultCode: ResultCode?) {
                }

            }))
            .execute()
    }
}
