/*
 * Passes one group's quick-reply list to the LiveData from getQuickReplies; there is no check of
 * the chat target here.
 */
package com.bellenix.xunai.function.im.viewmodel

import com.chaodong.im.livedata.OneShotLiveData
import com.bellenix.xunai.function.quickreply.model.ListWrapper
import com.bellenix.xunai.function.quickreply.model.QuickReplyModel
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener

internal class QuickReplyListener(
    private val liveData: OneShotLiveData<List<QuickReplyModel>?>
) : ResultListener<ListWrapper<QuickReplyModel>?> {

    /**
     * A null wrapper posts null just as a failure does, while an empty list arrives as an empty
     * list.
     */
    override fun result(wrapper: ListWrapper<QuickReplyModel>?) {
        liveData.value = wrapper?.list
    }

    override fun fail(code: ResultCode?) {
        liveData.value = null
    }
}
