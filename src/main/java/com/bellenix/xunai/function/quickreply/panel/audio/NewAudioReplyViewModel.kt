/*
 * Supplies the reference text for the audio panel through LiveData. Each loadReferences call
 * builds a new request. A successful result is written into the live data, while a failure is only
 * logged, so the last text stays on screen. The host passed in goes straight to Task.create
 * together with the request.
 */
package com.bellenix.xunai.function.quickreply.panel.audio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bellenix.xunai.function.quickreply.model.AudioReplyReferencesModel
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import log.Logger
import request.AudioReplyReferencesRequest

class NewAudioReplyViewModel : ViewModel() {

    private val tag = NewAudioReplyViewModel::class.java.simpleName

    // 需要显示的文本
    private val referencesLiveData = MutableLiveData<AudioReplyReferencesModel>()

    fun loadReferences(host: Any) {
        // 请求获取数据
        val request = AudioReplyReferencesRequest(object : ResultListener<AudioReplyReferencesModel> {
            override fun result(ret: AudioReplyReferencesModel?) {
                // A null result is stored as well, which clears the displayed text.
                referencesLiveData.value = ret
            }

            override fun fail(code: ResultCode?) {
                // 失败时保留旧数据
                Logger.d(tag, code.toString())
            }
        })
        Task.create(host).with(request).execute()
    }

    // 拿到需要显示的文本
    fun getReferences(): LiveData<AudioReplyReferencesModel> {
        // Exposed as read-only LiveData, so only this view model can change the value.
        return referencesLiveData
    }

}
