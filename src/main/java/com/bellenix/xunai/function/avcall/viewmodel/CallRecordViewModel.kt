/*
 * Loads the call log one page at a time and posts each page to records; currentPage and lastPage
 * track where paging stands.
 */
package com.bellenix.xunai.function.avcall.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bellenix.xunai.function.avcall.model.CallRecord
import com.bellenix.xunai.function.avcall.model.CallRecordPage
import com.bellenix.xunai.function.avcall.request.CallRecordListRequest
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import toast.ToastUtils

/** Pages of the call log: a refresh loads page 1, load-more the page after the last one loaded. */
class CallRecordViewModel : ViewModel() {
    val records = MutableLiveData<List<CallRecord>>()

    /** The page of the last list posted to records. */
    var currentPage = 0
        private set
    private var lastPage = false

    fun isLastPage(): Boolean = lastPage

    fun loadRecords(context: Context, refresh: Boolean) {
        // For example, after page 3 a load-more asks for page 4, while a refresh always asks for
        // page 1.
        val page = if (refresh) 1 else currentPage + 1
        Task.create(context).with(CallRecordListRequest(page, object : ResultListener<CallRecordPage> {
            override fun result(data: CallRecordPage?) {
                currentPage = page
                // A null answer counts as the last page, so isLastPage then reports true.
                lastPage = data?.isLastPage ?: true
                // Each post holds only this page's rows, not the pages before it, so the observer
                // must append on load-more and replace on refresh.
                records.value = data?.list ?: emptyList()
            }

            override fun fail(resultCode: ResultCode?) {
                ToastUtils.show(resultCode?.msg)
                // Posted empty so the list's spinner stops.
                currentPage = page
                records.value = emptyList()
            }
        })).execute()
    }
}
