/*
 * Saves a quick-reply group and reports progress through LiveData. saveQuickReply turns each
 * QuickReplyItem into its upload model and sends a SaveQuickReplyRequest under the type given to
 * the factory. The answer comes back on a LiveData made for that call. loadingState is one flag
 * for all saves: each start sets it true, and each finish, success or failure, sets it false.
 */
package com.bellenix.xunai.function.quickreply.panel.host

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bellenix.xunai.function.quickreply.request.SaveQuickReplyRequest
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import replypanel.QuickReplyItems.QuickReplyItem
import toast.ToastUtils

/**
 * Saves a new quick-reply group of one type (0 auto-reply, 1 greeting) under its name.
 */
class NewQuickReplyViewModel(private val type: Int) : ViewModel() {

    private val loading = MutableLiveData<Boolean>()

    fun loadingState(): LiveData<Boolean> = loading

    /**
     * Returns a new LiveData for this call only. It stays empty until the request ends, then gets
     * true when the server accepts the group and false on failure.
     */
    fun saveQuickReply(activity: Activity, name: String, replies: List<QuickReplyItem>): LiveData<Boolean> {
        val saved = MutableLiveData<Boolean>()
        loading.value = true
        val request = SaveQuickReplyRequest(type, name, replies.map { it.model }, object : ResultListener<Void> {
            override fun result(ret: Void?) {
                loading.value = false
                saved.value = true
            }

            override fun fail(code: ResultCode?) {
                loading.value = false
                code?.msg?.let { ToastUtils.show(it) }
                saved.value = false
            }
        })
        Task.create(activity).with(request).execute()
        return saved
    }

    class ViewModelFactory(private val type: Int) : ViewModelProvider.NewInstanceFactory() {
        /**
         * create ignores modelClass and always builds NewQuickReplyViewModel with the stored type,
         * so this factory fits only that class.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = NewQuickReplyViewModel(type) as T
    }
}
