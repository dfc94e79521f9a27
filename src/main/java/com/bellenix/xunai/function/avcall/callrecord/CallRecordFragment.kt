/*
 * Hosts the call history list and a horizontal strip of recommended users, with pull-to-refresh
 * and paged loading. Each resume clears the activity-wide unread count, fetches recommendations
 * and reloads page one through CallRecordViewModel. Pages come back through its records LiveData,
 * and showRecords replaces or appends the adapter's list depending on the view model's
 * currentPage. Refresh and load-more gestures both call loadRecords, and its flag picks the first
 * page or the next one.
 */
package com.bellenix.xunai.function.avcall.callrecord

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TUICalling
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.FragmentCallRecordBinding
import com.bellenix.xunai.function.avcall.model.CallRecommendListModel
import com.bellenix.xunai.function.avcall.model.CallRecord
import com.bellenix.xunai.function.avcall.request.CallRecommendRequest
import com.bellenix.xunai.function.avcall.viewmodel.CallRecordViewModel
import com.bellenix.xunai.function.avcall.viewmodel.CallUnReadNumViewModel
import com.bellenix.xunai.function.home.view.LoadMoreView
import com.bellenix.xunai.function.home.view.RefreshView
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import account.AccountManager
import log.Logger

class CallRecordFragment : BaseFragment() {

    private lateinit var binding: FragmentCallRecordBinding

    private val recordViewModel by lazy {
        ViewModelProvider(this)[CallRecordViewModel::class.java]
    }

    /**
     * Scoped to the activity, not the fragment, so zeroing unreadCount here is seen by anything
     * else in that activity that reads the same view model.
     */
    private val unReadViewModel by lazy {
        ViewModelProvider(this.requireActivity())[CallUnReadNumViewModel::class.java]
    }

    private val adapter = CallRecordAdapter()

    private val recommendAdapter = CallRecordRecommendAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding must be assigned before initViews runs, because initViews reads it to wire both
        // lists and the refresh layout.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_call_record, container, false)
        initViews()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        requestRecommend()
        // The unread count is cleared each time this screen returns to the foreground, not only on
        // first display.
        unReadViewModel.unreadCount.value = 0
        recordViewModel.loadRecords(requireContext(), true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordViewModel.records.observe(viewLifecycleOwner) {
            showRecords(it)
        }
    }

    private fun requestRecommend() {
        // When no user is logged in the request is skipped, and the recommend section keeps
        // whatever visibility the layout or an earlier result gave it.
        if (!AccountManager.isLogin()) {
            return
        }
        val callRecommendRequest = CallRecommendRequest(TUICalling.Type.VIDEO,
            36,
            null,
            0,
            object : ResultListener<CallRecommendListModel> {
            override fun result(model: CallRecommendListModel?) {
                showRecommend(model)
            }

            override fun fail(error: ResultCode) {
                Logger.log("CallRecommendRequest fail")
            }
        })
        Task.create(taskOwner).with(callRecommendRequest).execute()
    }

    private fun initViews() {
        binding.rvCallRecord.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@CallRecordFragment.adapter
        }
        binding.rvRecommend.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@CallRecordFragment.recommendAdapter
        }
        binding.refreshLayout.run {
            setRefreshHeader(RefreshView(requireContext()))
            setRefreshFooter(LoadMoreView(requireContext()))
            setOnRefreshListener {
                recordViewModel.loadRecords(requireContext(), true)
                // Load more is switched back on here because an earlier page may have reached the
                // last page, and showRecords then turns it off.
                setEnableLoadMore(true)
            }
            setOnLoadMoreListener {
                recordViewModel.loadRecords(requireContext(), false)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showRecords(list: List<CallRecord>) {
        // currentPage == 1 means the result answers a refresh, so the header stops and, further
        // down, the list is replaced instead of extended. For later pages the footer stops, and
        // load more stays enabled only while isLastPage is false.
        if (recordViewModel.currentPage == 1) {
            binding.refreshLayout.finishRefresh()
        } else {
            binding.refreshLayout.finishLoadMore()
            binding.refreshLayout.setEnableLoadMore(!recordViewModel.isLastPage())
        }

        with(adapter) {
            if (recordViewModel.currentPage == 1) {
                records.clear()
            }
            records.addAll(list)
            // The empty view checks the whole accumulated list, so an empty later page does not
            // show it while earlier rows remain.
            binding.emptyView.visibility = if (records.isEmpty()) View.VISIBLE else View.GONE
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showRecommend(model: CallRecommendListModel?) {
        // A null model, null users and an empty list all hide the section. The !! below is reached
        // only when users is non-null and non-empty.
        if (model?.users.isNullOrEmpty()) {
            binding.layoutRecommend.visibility = View.GONE
        } else {
            binding.layoutRecommend.visibility = View.VISIBLE
            with(recommendAdapter) {
                records.clear()
                records.addAll(model!!.users)
                notifyDataSetChanged()
            }
        }
    }

}
