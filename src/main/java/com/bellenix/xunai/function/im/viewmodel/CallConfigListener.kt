/*
 * Delivers the call-config answer to the LiveData returned by loadCallConfig, or null on failure.
 * Both are dropped when the view model has since switched to another chat.
 */
package com.bellenix.xunai.function.im.viewmodel

import com.chaodong.im.livedata.OneShotLiveData
import com.bellenix.xunai.function.im.model.IMCallConfigModel
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener

internal class CallConfigListener(
    private val targetId: String,
    private val viewModel: AppChatViewModel,
    private val liveData: OneShotLiveData<IMCallConfigModel?>
) : ResultListener<IMCallConfigModel?> {

    override fun result(callConfig: IMCallConfigModel?) {
        if (targetId != viewModel.chatInfo.id) return
        liveData.value = callConfig
    }

    override fun fail(code: ResultCode?) {
        if (targetId != viewModel.chatInfo.id) return
        liveData.value = null
    }
}
