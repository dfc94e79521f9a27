/*
 * Fetches one video show item for a given uid and index and publishes it as observable state.
 * fetchVideoShow wraps the callback-based FetchVideoShowTask in a coroutine in viewModelScope. The
 * coroutine waits until a listener fires, then writes the item, or null on failure, to the
 * LiveData that getItem returns.
 */
package com.bellenix.xunai.function.videoshow.viewmodel

import toast.ToastUtils
import task.FetchVideoShowTask
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bellenix.xunai.function.videoshow.model.VideoShowItem
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class VideoShowDetailViewModel: ViewModel() {

    private val tag = VideoShowDetailViewModel::class.java.simpleName

    private val item = MutableLiveData<VideoShowItem?>()

    fun getItem(): LiveData<VideoShowItem?> = item

    fun fetchVideoShow(context: Context, uid: String, index: Int) {
        viewModelScope.launch {
            // Suspends until the task reports back; a failure yields null
            val result = suspendCoroutine<VideoShowItem?> { continuation ->
                val task = FetchVideoShowTask(uid, index, object : ResultListener<VideoShowItem> {
                    override fun result(t: VideoShowItem) {
                        // Each listener path resumes the continuation once; a second resume would
                        // throw.
                        continuation.resume(t)
                    }

                    override fun fail(code: ResultCode?) {
                        ToastUtils.showToast(code?.msg)
                        continuation.resume(null)
                    }
                })
                Task.create(context).with(task).execute()
            }
            // This runs after resumption on the scope's main dispatcher, so setting value directly
            // is allowed; a null result replaces any item shown before.
            item.value = result
        }
    }
}
