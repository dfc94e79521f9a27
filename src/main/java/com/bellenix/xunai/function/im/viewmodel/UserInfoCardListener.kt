/*
 * Completes loadUserInfoCard: a card for the current chat takes its nickname and gender from the
 * view model's userInfo. It is then posted to the LiveData and also handed to
 * ChargeGoldDialogActivity. Answers for a chat left meanwhile are dropped, but a failure posts
 * null regardless of target.
 */
package com.bellenix.xunai.function.im.viewmodel

import com.chaodong.im.livedata.OneShotLiveData
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity
import com.bellenix.xunai.function.im.model.IMUserInfoCardModel
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener

internal class UserInfoCardListener(
    private val targetId: String,
    private val viewModel: AppChatViewModel,
    private val liveData: OneShotLiveData<IMUserInfoCardModel?>
) : ResultListener<IMUserInfoCardModel?> {

    override fun result(card: IMUserInfoCardModel?) {
        if (targetId != viewModel.chatInfo.id) return
        card?.nickname = viewModel.userInfo.value.targetNickName
        card?.gender = viewModel.userInfo.value.targetGender
        liveData.value = card
        ChargeGoldDialogActivity.setUserInfoCard(card)
    }

    override fun fail(code: ResultCode?) {
        liveData.value = null
    }
}
