/*
 * Loads the month's invitee complaint records page by page, flattening each day's section into one
 * records list in which every record is tagged with its day. loadFirstPage clears the list and
 * also publishes the summary. loadCurrentPage appends the page returned by getNextPage. Both
 * update the paging state held by the parent view model.
 */
package com.bellenix.xunai.function.friendprofit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bellenix.xunai.function.friendprofit.bean.InviteeReportItem
import com.bellenix.xunai.function.friendprofit.bean.InviteeReportListBean
import com.bellenix.xunai.function.friendprofit.bean.InviteeReportSummary
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import notice.NoticeUtils
import task.InviteeReportTask

class InviteesComplaintViewModel : InviteesCommonViewModel() {

    private val records: MutableList<InviteeReportItem> = mutableListOf()
    private val summary = MutableLiveData<InviteeReportSummary>()

    override fun getTitle(): String = "${getMonth()}月投诉记录"

    override fun loadFirstPage() {
        loadPage(1) { result, success ->
            if(!success) return@loadPage
            records.clear()
            result?.apply {
                list?.forEach { dailyRecords ->
                    dailyRecords.records?.forEach { record ->
                        record.day = dailyRecords.day
                        records.add(record)
                    }
                }

                // The paging state is set after the list has been rebuilt, and the loaded page is
                // fixed at 1 for a first load.
                setNextPage(nextPage)
                getLoadedPage().value = 1
                setLastPage(isLastPage)

                this@InviteesComplaintViewModel.summary.value = result.summary
            }

        }
    }

    fun getRecords(): MutableList<InviteeReportItem> = records

    fun getSummary(): MutableLiveData<InviteeReportSummary> = summary

    /**
     * The month is built as year-month from the parent's values. A null bean counts as failure,
     * and a failed request shows its message, if there is one, before reporting failure with null.
     */
    fun loadPage(page: Int, result: (result: InviteeReportListBean?, success: Boolean) -> Unit) {
        val month = "${getYear()}-${getMonth()}"
        val task = InviteeReportTask(month ,page, 0, object : ResultListener<InviteeReportListBean>{
            override fun result(bean: InviteeReportListBean?) {
                if(bean == null) result(bean, false)
                else result(bean, true)
            }

            override fun fail(code: ResultCode?) {
                code?.let { NoticeUtils.show(it.msg) }
                result(null, false)
            }

        })

        // The task is bound to this view model rather than to the application, unlike the other
        // view models here.
        Task.create(this).with(task).execute()
    }

    override fun loadCurrentPage() {
        val page = getNextPage()
        loadPage(page) { result, success ->
            if(!success) return@loadPage
            result?.apply {
                // When the page has no list, the paging state stays as it was, whereas the
                // first-page path updates it regardless.
                list?.let { sections ->
                    sections.forEach { dailyRecords ->
                        dailyRecords.records?.forEach { record ->
                            record.day = dailyRecords.day
                            records.add(record)
                        }
                    }

                    setNextPage(nextPage)
                    getLoadedPage().value = page
                    setLastPage(isLastPage)
                }
            }
        }
    }
}
