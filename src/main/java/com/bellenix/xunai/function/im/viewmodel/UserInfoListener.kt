/*
 * Closes each step of the partner-info poll: after a UserInfoRequest answer it updates
 * AppChatViewModel.userInfo and calls scheduleRefresh, so success and failure both keep the loop
 * going. A first load replaces userInfo, and a null answer leaves it as it was. Later loads copy
 * the current value and apply updatePartial. Answers for a chat no longer shown are dropped, which
 * ends the loop.
 */
package com.bellenix.xunai.function.im.viewmodel

import androidx.appcompat.app.AppCompatActivity
import com.bellenix.xunai.function.im.model.IMUserInfoModel
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import log.Logger

internal class UserInfoListener(
    private val targetId: String,
    private val viewModel: AppChatViewModel,
    private val isFirst: Boolean,
    private val activity: AppCompatActivity,
    private val honeyInterval: Int?
) : ResultListener<IMUserInfoModel?> {

    override fun result(result: IMUserInfoModel?) {
        if (targetId != viewModel.chatInfo.id) return
        val nextValue = if (isFirst) {
            result
        } else {
            viewModel.userInfo.value.copy().apply {
                updatePartial(result)
            }
        }
        if (nextValue != null) {
            viewModel.userInfo.value = nextValue
        }
        viewModel.scheduleRefresh(activity, honeyInterval)
    }

    override fun fail(code: ResultCode?) {
        if (targetId != viewModel.chatInfo.id) return
        Logger.d("ImUserInfoRequest", "error， " + code?.toString())
        viewModel.scheduleRefresh(activity, honeyInterval)
    }
}
