/*
 * A LinearLayout that inflates a friend-profit list and drives its refresh and paging through
 * FriendProfitRequest tasks. setupList is called with a type and tab, which every request reuses.
 * It binds the provider, divider, empty view, refresh handler and a LoadMoreListener, then posts
 * the first refresh. Refresh always asks for page 1 and resets the listener to page 2. Each
 * load-more asks for the listener's current page and then stores the response's nextPage.
 */
package com.bellenix.xunai.function.friendprofit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.njct.tcthl.R
import com.bellenix.xunai.databinding.PagerFriendProfitListBinding
import com.bellenix.xunai.function.friendprofit.bean.FriendProfitList
import com.bellenix.xunai.view.CommonDividerItemDecoration
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.recyclerview.OnLoadMoreStatus
import com.whodm.devkit.recyclerview.OnRefreshStatus
import com.whodm.devkit.recyclerview.OnRequestMoreListener
import com.whodm.devkit.schedule.Task
import util.DensityUtil
import provider.FriendProfitProvider
import request.FriendProfitRequest

class FriendProfitListPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    var binding: PagerFriendProfitListBinding

    /**
     * Responses are applied only through this lifecycle's coroutine scope, so while it is null
     * every result and failure is dropped and the list status is never told.
     */
    var lifecycle: Lifecycle? = null

    init {
        binding = PagerFriendProfitListBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * On success the friend count text is set, then the status gets onComplete or onEmpty, plus
     * onRefreshEnd when the server reports the last page; on failure it gets onError.
     */
    private fun refresh(type: Int, tab: Int, status: OnRefreshStatus) {
        val task: Task = Task.create(context)
        task.with(FriendProfitRequest(object : ResultListener<FriendProfitList> {
            override fun result(t: FriendProfitList) {
                // launchWhenCreated holds the UI update until the lifecycle is at least CREATED,
                // because the network callback may arrive in any state.
                lifecycle?.coroutineScope?.launchWhenCreated {
                    binding.friendNumText.text = "" + t.friendNum
                    val list = t.list
                    if (list.isNotEmpty()) {
                        status?.onComplete(list)
                    } else {
                        status.onEmpty()
                    }
                    // This is checked apart from emptiness, so an empty last page calls both
                    // onEmpty and onRefreshEnd.
                    if (t.isLastPage) {
                        status.onRefreshEnd()
                    }
                }

            }

            override fun fail(code: ResultCode?) {
                lifecycle?.coroutineScope?.launchWhenCreated {
                    status.onError()
                }
            }

        }, type, tab, 1)).execute()
    }

    fun setupList(type: Int, tab: Int) {
        binding.recyclerView.bindProvider(FriendProfitProvider())
        val decoration = CommonDividerItemDecoration()
        decoration.orientation = LinearLayoutManager.VERTICAL
        decoration.setDividerColor(Color.parseColor("#f2f3f5"))
        decoration.setDividerHeight(DensityUtil.dp2px(1f))
        binding.recyclerView.addItemDecoration(decoration)
        binding.recyclerView.setEmpty(
            LayoutInflater.from(context).inflate(R.layout.view_empty_friend_profit, null)
        )
        val loadMore = LoadMoreListener(type, tab)
        binding.recyclerView.setOnRefresh {
            // A refresh starts paging again, so load-more asks for page 2 next.
            loadMore.setPage(2)
            refresh(type, tab, it)
        }
        binding.recyclerView.setRequestMore(loadMore)
        // Posting runs the first refresh from the view's message queue after setupList has
        // returned and all listeners are attached.
        binding.recyclerView.post(object : Runnable {
            override fun run() {
                startRefresh()
            }
        })
    }

    private fun startRefresh() {
        binding.recyclerView.callRefresh()
    }

    /**
     * Keeps the next page number between load-more calls; refresh resets it through setPage.
     */
    inner class LoadMoreListener(private val type: Int, private val tab: Int) : OnRequestMoreListener {

        // page 1 is loaded by refresh
        private var page = 2

        fun setPage(page: Int) {
            this.page = page;
        }

        override fun requestMore(status: OnLoadMoreStatus) {
            val task: Task = Task.create(context)
            task.with(FriendProfitRequest(object : ResultListener<FriendProfitList> {
                override fun result(t: FriendProfitList) {
                    lifecycle?.coroutineScope?.launchWhenCreated {
                        // The page comes from the server's nextPage rather than a local increment;
                        // if a response says nextPage 3, the next load-more asks for page 3.
                        setPage(t.nextPage)
                        val list = t.list
                        if (list.isNotEmpty()) {
                            status.onLoadMoreComplete(list)
                        }
                        if (t.isLastPage) {
                            status.onEnd()
                        }
                    }
                }

                // The page is left unchanged on failure, so the next load-more retries the same
                // page.
                override fun fail(code: ResultCode?) {
                    lifecycle?.coroutineScope?.launchWhenCreated {
                        status.onFail()
                    }
                }
            }, type, tab, page))
                .execute()
        }
    }

}
