/*
 * Loads the video show info on each loadInfo call and exposes it through publicInfo, which is the
 * same MutableLiveData instance as info.
 */
package com.bellenix.xunai.function.videoshow.viewmodel

import toast.ToastUtils
import task.FetchVideoInfoTask
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bellenix.xunai.function.videoshow.model.VideoShowInfo
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task

class VideoShowViewModel: ViewModel() {

    private val info = MutableLiveData<VideoShowInfo>()

    val publicInfo: MutableLiveData<VideoShowInfo> = info

    fun loadInfo() {
        val task = FetchVideoInfoTask(object : ResultListener<VideoShowInfo?> {
            override fun result(t: VideoShowInfo?) {
                // A successful but null response leaves the previous value in place.
                if (t != null) {
                    info.value = t
                }
            }

            override fun fail(code: ResultCode?) {
                ToastUtils.showToast(code?.msg)
                // A failure still emits a placeholder with null fields and zero, so observers
                // always get a value.
                info.value = VideoShowInfo(null, null, 0)
            }
        })
        Task.create(this).with(task).execute()
    }
}
