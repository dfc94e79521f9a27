/*
 * Runs one auth request for a target user through the task scheduler and reports the outcome as a
 * LiveData flag: true when the task returns a result, false after the failure message is shown.
 */
package com.bellenix.xunai.function.friendprofit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import toast.ToastUtils
import com.bellenix.xunai.application.MyApplication
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import task.AuthTask

class AssistRealPersonAuthViewModel : ViewModel() {

    companion object {
        private val TAG = AssistRealPersonAuthViewModel::class.java.simpleName
    }

    private val authResult = MutableLiveData<Boolean>()

    fun requestAuth(targetUid: String) {
        Task.create(MyApplication.getInstance())
            .with(AuthTask(object: ResultListener<Void>{
                // The Void payload carries nothing, so reaching this callback at all counts as
                // success.
                override fun result(result: Void?) {
                    authResult.value = true
                }

                override fun fail(code: ResultCode?) {
                    ToastUtils.show(code?.msg)
                    authResult.value = false
                }

            }, targetUid)).execute()
    }

    /**
     * Only a read-only view is exposed, so observers cannot set the flag themselves.
     */
    fun getAuthResult(): LiveData<Boolean> = authResult
}
