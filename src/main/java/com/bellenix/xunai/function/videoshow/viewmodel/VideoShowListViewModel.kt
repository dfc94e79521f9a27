/*
 * Pages through the video show list, keeping a page cursor and publishing each fetched page as a
 * LiveData list. loadPage chooses the page key from reload, requestedPage and the stored nextPage,
 * records it as currentPage, and runs FetchVideoPageTask. The callback then stores the server's
 * next cursor and last-page flag for the following call.
 */
package com.bellenix.xunai.function.videoshow.viewmodel

import toast.ToastUtils
import task.FetchVideoPageTask
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bellenix.xunai.function.videoshow.model.VideoShowItem
import com.bellenix.xunai.function.videoshow.model.VideoShowPage
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task

class VideoShowListViewModel: ViewModel() {

    private val tag = VideoShowListViewModel::class.java.simpleName

    private val items = MutableLiveData<List<VideoShowItem>>()
    fun getItems(): LiveData<List<VideoShowItem>> = items

    /**
     * Key of the latest request; for example, after "p2" loads, loadPage(ctx, false, "p2") returns
     * without fetching, but a reload always fetches.
     */
    private var currentPage = ""

    var nextPage = ""

    var lastPage = false

    /**
     * A reload always restarts from the first page, whatever requestedPage holds.
     */
    fun loadPage(context: Context, reload: Boolean, requestedPage: String = "") {
        // An empty page means "continue with the next page"; repeating the current page is ignored
        val page = if (reload) {
            ""
        } else {
            if (requestedPage == "") {
                nextPage
            } else if (requestedPage == currentPage) {
                return
            } else {
                requestedPage
            }
        }
        // Set before the response arrives, so a duplicate explicit request is dropped even while
        // the first is in flight.
        currentPage = page
        val task = FetchVideoPageTask(currentPage, object : ResultListener<VideoShowPage?> {
            override fun result(page: VideoShowPage?) {
                val p = page!!
                nextPage = p.nextPage!!
                lastPage = p.isLastPage
                // Each load replaces the list with that page alone rather than appending.
                items.value = p.list ?: listOf()
            }

            override fun fail(code: ResultCode?) {
                // A failure empties the list but leaves nextPage and lastPage unchanged.
                items.value = listOf()
                ToastUtils.showToast(code?.msg)
            }
        })
        Task.create(context).with(task).execute()
    }
}
