/*
 * Keeps the group list and a loading flag as LiveData that the screen observes. load, deleteGroup
 * and checkAddAllowed each run one request through Task, created for the given host. A successful
 * delete chains into a reload, so loading stays true across both requests and the list changes
 * only when the reload ends.
 */
package com.bellenix.xunai.function.quickreply

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bellenix.xunai.function.quickreply.model.QuickReplyAddCheckModel
import com.bellenix.xunai.function.quickreply.model.QuickReplyGroupModel
import com.bellenix.xunai.function.quickreply.request.DeleteQuickReplyGroupRequest
import com.bellenix.xunai.function.quickreply.request.QuickReplyAddCheckRequest
import com.bellenix.xunai.function.quickreply.request.QuickReplyGroupsRequest
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import toast.ToastUtils

/**
 * The quick-reply groups of one type (0 auto-reply, 1 greeting): load, delete, and whether one more may
 * be added.
 */
class QuickRepliesViewModel(private val type: Int) : ViewModel() {

    val groups = MutableLiveData<List<QuickReplyGroupModel>>()
    val loading = MutableLiveData<Boolean>()

    fun load(host: Any) {
        // The flag is set before the request, and both outcomes clear it.
        loading.value = true
        Task.create(host).with(QuickReplyGroupsRequest(type, object : ResultListener<List<QuickReplyGroupModel>> {
            override fun result(ret: List<QuickReplyGroupModel>?) {
                loading.value = false
                // A null answer shows an empty list rather than keeping stale groups.
                groups.value = ret ?: emptyList()
            }

            override fun fail(code: ResultCode?) {
                loading.value = false
                // On failure the groups keep their last value.
                code?.msg?.let { ToastUtils.show(it) }
            }
        })).execute()
    }

    /** A tapped group that is not approved shows why (in review, or the refusal reason). */
    fun onGroupClick(activity: Activity, model: QuickReplyGroupModel) {
        // Status code 1 means approved and shows nothing. Other codes show statusMsg only when it
        // is non-empty, for example code 2 together with a refusal reason.
        if (model.statusCode != 1 && !model.statusMsg.isNullOrEmpty()) {
            ToastUtils.show(model.statusMsg)
        }
    }

    fun deleteGroup(activity: Activity, model: QuickReplyGroupModel) {
        // A group without an id is ignored: no request is sent and loading does not change.
        val id = model.id ?: return
        loading.value = true
        Task.create(activity).with(DeleteQuickReplyGroupRequest(id, object : ResultListener<Void> {
            override fun result(ret: Void?) {
                // loading is left true here, and the reload clears it.
                load(activity)
            }

            override fun fail(code: ResultCode?) {
                loading.value = false
                code?.msg?.let { ToastUtils.show(it) }
            }
        })).execute()
    }

    fun checkAddAllowed(activity: Activity): LiveData<QuickReplyAddCheckModel> {
        // Each call gets its own LiveData, so a caller observes only its own check. On failure it
        // never receives a value, and its observers never fire.
        val result = MutableLiveData<QuickReplyAddCheckModel>()
        Task.create(activity).with(QuickReplyAddCheckRequest(type, object : ResultListener<QuickReplyAddCheckModel> {
            override fun result(ret: QuickReplyAddCheckModel?) {
                result.value = ret
            }

            override fun fail(code: ResultCode?) {
                code?.msg?.let { ToastUtils.show(it) }
            }
        })).execute()
        return result
    }

    /**
     * NewInstanceFactory can only call constructors with no arguments, so this factory passes type
     * itself. It ignores modelClass and always builds a QuickRepliesViewModel.
     */
    class ViewModelFactory(private val type: Int) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = QuickRepliesViewModel(type) as T
    }
}
