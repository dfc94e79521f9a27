/*
 * Lists the reports of one scope in a pull-to-refresh RecyclerView backed by ReportListViewModel.
 * The view model is created lazily and given its scope on first use. The adapter shares that view
 * model and sends user actions back through a ReportActions object, which opens chats, chat
 * records, the detail screen, the image viewer, the revoke dialog or customer service. Every
 * onStart asks the view model to refresh. Each reportList update toggles the empty view, stops
 * both loading indicators and redraws the whole list.
 */
package com.bellenix.xunai.function.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyjingfish.openimagelib.OpenImage
import com.flyjingfish.openimagelib.enums.MediaType
import com.njct.tcthl.R
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.FragmentMyReportBinding
import com.bellenix.xunai.function.cs.CustomerServiceHelper
import com.bellenix.xunai.function.home.view.LoadMoreView
import com.bellenix.xunai.function.home.view.RefreshView
import com.bellenix.xunai.function.im.chat.AppChatActivity
import com.bellenix.xunai.function.im.chat.AppChatRecordActivity
import com.bellenix.xunai.function.report.adapter.ReportListAdapter
import com.bellenix.xunai.function.report.model.ReportListViewModel
import com.bellenix.xunai.function.report.request.ReportItemBean
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo
import app.dialog.CommonDialog
import report.history.ReportActions
import report.model.ReportScope
import toast.ToastUtils

/**
 * One list screen per ReportScope. The scope picks the view model's data, the chat partner field
 * and what the action button does. It is kept in the arguments, so a fragment the system
 * recreates through the no-argument constructor keeps its scope.
 */
class ReportListFragment(): BaseFragment() {

    constructor(fragmentSource: ReportScope) : this() {
        // Stored as the scope's int code, which fragmentSource reads back.
        arguments = Bundle().apply { putInt("scope", fragmentSource.code) }
    }

    /**
     * Read from the arguments on each access; requireArguments throws if the fragment was given
     * none.
     */
    val fragmentSource: ReportScope
        get() = ReportScope.fromCode(requireArguments().getInt("scope"))

    lateinit var binding: FragmentMyReportBinding
    lateinit var mAdapter: ReportListAdapter

    /**
     * setScope runs once per fragment instance, on whichever call touches viewModel first.
     */
    private val viewModel: ReportListViewModel by lazy {
        val model = ViewModelProvider(this).get(ReportListViewModel::class.java)
        model.setScope(fragmentSource)
        model
    }

    /**
     * Only MyReport gets the confirm dialog, whose OK hands the id to viewModel.nolle; any other
     * scope just shows a tip toast.
     */
    fun showNolleDialog(reportId: String) {
        when(fragmentSource) {
            ReportScope.MyReport -> {
                val dialog = CommonDialog(activity)
                dialog.showContentRes(R.string.report_ask_nolle, R.color.comm_gray3)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setOkActionRes(R.string.comm_yes) {
                    viewModel.nolle(reportId)
                }
                dialog.setCancelActionRes(R.string.sm_match_dialog_cancel) { }
                dialog.show()
            }
            else -> {
                ToastUtils.show(R.string.report_nolle_tip)
            }
        }
    }

    fun openChat(userId: String) {
        // Does nothing once the fragment has no context. The user id is also passed as the display
        // name.
        context?.let {
            val input = ChatInputInfo(
                targetId = userId,
                targetName = userId
            )
            AppChatActivity.start(it, input)
        }
    }

    fun openReportDetail(reportId: String) {
        context?.let {
            // Passes this fragment's scope, so the detail screen makes the same uid and revoke
            // choices as this list.
            ReportDetailActivity.start(it, reportId, fragmentSource)
        }
    }

    fun refreshData() {
        viewModel.refresh()
    }

    private fun showRules() {
        context?.let {
            CustomerServiceHelper.start(it)
        }
    }

    fun initViews() {
        // Routes the adapter callbacks: addItem opens a chat record, removeItem opens the detail
        // screen, updateText offers revoke or rules, selectTarget opens a chat, selectImages opens
        // the viewer and submit opens customer service.
        val adapterEvents = object: ReportActions {
            override fun addItem(reportItem: ReportItemBean) {
                // Same uid choice as ReportDetailActivity.openChatRecord.
                val uid = if (fragmentSource == ReportScope.MyReport) {
                    reportItem.target_uid
                } else {
                    reportItem.uid
                }
                AppChatRecordActivity.start(requireActivity(), uid, reportItem.chatContent)
            }

            override fun removeItem(reportId: String) {
                openReportDetail(reportId)
            }

            override fun updateText(reportId: String) {
                // From here other scopes go to customer service, so showNolleDialog's toast branch
                // is not reached through this path.
                if (fragmentSource == ReportScope.MyReport) {
                    showNolleDialog(reportId)
                } else {
                    showRules()
                }
            }

            override fun selectTarget(userId: String) {
                openChat(userId)
            }

            override fun selectImages(
                urls: List<String>,
                position: Int
            ) {
                OpenImage.with(context)
                    .setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                    .setNoneClickView()
                    .setImageUrlList(urls, MediaType.IMAGE)
                    .setClickPosition(position) //图片的位置
                    .show()
            }

            override fun submit() {
                showRules()
            }
        }

        mAdapter = ReportListAdapter(viewModel, fragmentSource, adapterEvents)
        val layoutManager = LinearLayoutManager(binding.recyclerView.context, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = mAdapter

        val smartRefresh = binding.refreshLayout
        smartRefresh.setRefreshHeader(RefreshView(requireContext()))
        smartRefresh.setRefreshFooter(LoadMoreView(requireContext()))
        smartRefresh.setOnRefreshListener { viewModel.refresh() }
        smartRefresh.setOnLoadMoreListener { viewModel.loadMore() }
        // Stays off until the first list update reports that more pages exist.
        smartRefresh.setEnableLoadMore(false)

        viewModel.reportList.observe(viewLifecycleOwner) {
            binding.emptyView.visibility = if (viewModel.itemCount() > 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // Load-more stays on while further pages remain, recomputed on every list update.
            binding.refreshLayout.setEnableLoadMore(viewModel.hasMore())
            // Both indicators are finished because the same update answers either a refresh or a
            // load-more.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // The footer shows only when there is at least one item and more pages to come.
            mAdapter.setShowFooter((viewModel.itemCount() > 0) && viewModel.hasMore())
            // Rebinds every row, since the update carries no positions of what changed.
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the container; initViews must come after this because it reads binding
        // and registers the observer.
        binding = FragmentMyReportBinding.inflate(layoutInflater)
        initViews()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Refreshes on every start, so returning from the detail screen after a revoke reloads the
        // list.
        refreshData()
    }

}
