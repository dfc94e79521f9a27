/*
 * Pages through the reports of one scope and publishes the rows loaded so far. refresh starts over
 * at page 1, and loadMore asks for the page after the last one loaded. Both go through load, which
 * adds each page to items and posts the list to reportList. Each request reads scope when it is
 * built, so setScope must come before the first refresh. nolle revokes a report and then
 * refreshes.
 */
package com.bellenix.xunai.function.report.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bellenix.xunai.function.report.request.ReportItemBean
import com.bellenix.xunai.function.report.request.ReportListBean
import com.bellenix.xunai.function.report.request.ReportNolleResultBean
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import report.model.ReportScope
import reportrequest.ReportListRequest
import reportrequest.ReportNolleRequest
import toast.ToastUtils

/**
 * The reports of one scope, page by page. reportList changes after every load (also a failed one, so the
 * list stops refreshing).
 */
class ReportListViewModel : ViewModel() {
    private var scope: ReportScope = ReportScope.MyReport
    private val items = ArrayList<ReportItemBean>()
    /**
     * The last page loaded, 0 before any; after page 2 loads, loadMore asks for page 3.
     */
    private var page = 0
    private var more = false
    private val _reportList = MutableLiveData<List<ReportItemBean>>()
    val reportList: LiveData<List<ReportItemBean>> = _reportList

    fun setScope(scope: ReportScope) {
        this.scope = scope
    }

    fun refresh() = load(1)

    fun loadMore() = load(page + 1)

    private fun load(pageNo: Int) {
        Task.create(this).with(ReportListRequest(scope, pageNo, object : ResultListener<ReportListBean> {
            override fun result(bean: ReportListBean?) {
                // Only page 1 clears the rows, so a refresh replaces the list and later pages add
                // to it. A failed load leaves page unchanged, so the next loadMore asks for the
                // same page again.
                if (pageNo == 1) items.clear()
                items.addAll(bean?.list.orEmpty())
                page = pageNo
                more = bean?.hasMore == true
                // The same items object is posted every time, so observers read its current rows
                // rather than a copy.
                _reportList.value = items
            }

            override fun fail(code: ResultCode?) {
                code?.let { ToastUtils.show(it.msg) }
                _reportList.value = items
            }
        })).execute()
    }

    /** Revokes a report of mine; the list is reloaded to show its new status. */
    fun nolle(id: String) {
        Task.create(this).with(ReportNolleRequest(id, object : ResultListener<ReportNolleResultBean> {
            override fun result(bean: ReportNolleResultBean?) {
                refresh()
            }

            override fun fail(code: ResultCode?) {
                ToastUtils.show(code?.msg ?: "撤销错误!")
            }
        })).execute()
    }

    fun count(): Int = items.size

    fun itemCount(): Int = items.size

    fun getItem(i: Int): ReportItemBean = items[i]

    fun hasMore(): Boolean = more
}
