/*
 * Loads the punishments of the user's invitees for the chosen month and keeps them as one flat
 * list, each record stamped with its day. Page 1 replaces the list and the summary, and later
 * pages append. When each load ends, the paging state is stored and the page number is posted to
 * loadedPage.
 */
package com.bellenix.xunai.function.friendprofit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bellenix.xunai.function.friendprofit.bean.InviteePunishListBean
import com.bellenix.xunai.function.friendprofit.bean.InviteePunishSummary
import com.bellenix.xunai.function.friendprofit.bean.InviteeReportItem
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import notice.NoticeUtils
import task.InviteePunishTask

/** The punishments of the user's invitees in the chosen month, by day, page by page. */
class InviteesPunishViewModel : InviteesCommonViewModel() {
    /**
     * This flat list is shared with the UI through getRecords, and loads change it in place.
     */
    private val records: MutableList<InviteeReportItem> = mutableListOf()
    private val summary = MutableLiveData<InviteePunishSummary>()

    override fun getTitle(): String = "${getMonth()}月处罚记录"

    fun getRecords(): MutableList<InviteeReportItem> = records

    fun getSummary(): MutableLiveData<InviteePunishSummary> = summary

    override fun loadFirstPage() = load(1)

    /**
     * This loads the page the last reply named as next, not the page already shown.
     */
    override fun loadCurrentPage() = load(getNextPage())

    /**
     * The year and month go out together as "year-month" with no zero padding, as in selectedDate.
     */
    private fun load(page: Int) {
        Task.create(this).with(InviteePunishTask("${getYear()}-${getMonth()}", page, object : ResultListener<InviteePunishListBean> {
            override fun result(bean: InviteePunishListBean?) {
                // A null reply changes nothing: no records, no paging and no loadedPage post.
                bean ?: return
                // Only page 1 clears the list and takes the summary, so later pages keep the
                // month's counts.
                if (page == 1) {
                    records.clear()
                    summary.value = bean.summary
                }
                // Each record gets its section's day before it is added, so the flat list still
                // knows its grouping; for example, two days of 3 and 2 records add 5 rows.
                bean.list?.forEach { day -> day.records?.forEach { it.day = day.day; records.add(it) } }
                setNextPage(bean.nextPage)
                setLastPage(bean.isLastPage)
                // This is posted last, so observers see records and paging already updated.
                getLoadedPage().value = page
            }

            override fun fail(code: ResultCode?) {
                // A failure only shows its message. Records and paging stay as they were, so the
                // same page can be asked for again.
                code?.let { NoticeUtils.show(it.msg) }
            }
        })).execute()
    }
}
