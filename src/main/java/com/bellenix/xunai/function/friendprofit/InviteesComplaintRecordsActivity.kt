/*
 * Shows a paged list of complaint records about invitees, filtered by month, with a summary card
 * of counts above it and sticky day headers over each group of rows. setupViews builds the layout
 * and wires the back button, date selector, pull-to-refresh and load-more. It then registers
 * observers on the view model and asks for the first page. Each load result arrives in
 * onDataChanged, which copies the view model's records into the adapter, toggles load-more and the
 * empty label, and resets the header cache. Confirming a month in the date dialog passes the year
 * and month to the view model, which then pushes new title, summary and record updates.
 */
package com.bellenix.xunai.function.friendprofit

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.gavin.com.library.PowerfulStickyDecoration
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityInviteesCommonRecordsBinding
import com.bellenix.xunai.databinding.LayoutComplaintSummaryBinding
import com.bellenix.xunai.databinding.SectionHeaderDecorationBinding
import com.bellenix.xunai.function.friendprofit.adapter.InviteesCommonAdapter
import com.bellenix.xunai.function.friendprofit.adapter.InviteesComplaitAdapter
import com.bellenix.xunai.function.friendprofit.bean.InviteeReportSummary
import com.bellenix.xunai.function.friendprofit.viewmodel.InviteesComplaintViewModel
import com.bellenix.xunai.function.home.view.LoadMoreView
import com.bellenix.xunai.function.home.view.RefreshView
import com.bellenix.xunai.function.mine.bean.WarningsAboutInviteesCountBean
import com.bellenix.xunai.function.report.OthersReportDetailActivity
import com.bellenix.xunai.view.DatePickerDialogFragment
import dimens.DimenUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.gavin.com.library.listener.PowerGroupListener
import util.ColorHelper
import warnings.InviteeCountManager

class InviteesComplaintRecordsActivity : SystemBarTintActivity() {

    lateinit var binding: ActivityInviteesCommonRecordsBinding
    lateinit var summaryBinding: LayoutComplaintSummaryBinding
    /**
     * The adapter is created on first use. The sticky-header callbacks and the click listener read
     * its current list, so both see whatever onDataChanged last set.
     */
    private val adapter by lazy {
        InviteesComplaitAdapter()
    }

    lateinit var decoration: PowerfulStickyDecoration

    /**
     * The view model comes from ViewModelProvider, so it is scoped to this activity and kept
     * across configuration changes instead of being rebuilt.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[InviteesComplaintViewModel::class.java]
    }

    fun setupViews() {

        binding = ActivityInviteesCommonRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The summary card is added in code to headerContainer. It fills the width, wraps its
        // height, and has 16dp side margins, a 12dp top margin and no bottom margin.
        val summaryLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        summaryLayoutParams.setMargins(
            DimenUtils.dp2px(16f),
            DimenUtils.dp2px(12f), DimenUtils.dp2px(16f), DimenUtils.dp2px(0f)
        )
        summaryBinding = LayoutComplaintSummaryBinding.inflate(layoutInflater)
        binding.headerContainer.addView(summaryBinding.root, summaryLayoutParams)

        binding.btnBack.setOnClickListener(this::onBackClicked)
        // The title is set at once from the view model so the bar is not blank before
        // titleLiveData first emits.
        binding.tvTitle.text = viewModel.currentTitle()
        binding.dateSelector.setOnClickListener(this::onDateClicked)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The group background "#00ffffff" has alpha 00, so each 40dp header is drawn over a
        // transparent fill.
        decoration =
            PowerfulStickyDecoration.Builder.init(object : PowerGroupListener {
                // Rows with equal day strings fall into one group and share one sticky header. A
                // missing list or day maps to the same fixed fallback label, so all such rows form
                // a single group.
                override fun getGroupName(position: Int): String {
                    return adapter.getDataList()?.get(position)?.day ?: "空"
                }

                override fun getGroupView(position: Int): View {

                    // A new header view is inflated for each group and filled with that row's day,
                    // using the same fallback as getGroupName.
                    val sectionHeaderBinding = SectionHeaderDecorationBinding.inflate(layoutInflater)
                    val day = adapter.getDataList()?.get(position)?.day ?: "空"
                    sectionHeaderBinding.tvDay.text = day

                    return sectionHeaderBinding.root
                }
            })
                .setGroupBackground(Color.parseColor("#00ffffff"))
                .setGroupHeight(DimenUtils.dp2px(40f))
                .build()
        binding.recyclerView.addItemDecoration(decoration)
        binding.recyclerView.adapter = adapter.apply {
            setOnItemClickListener(object : InviteesCommonAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The report detail screen opens only when the tapped row exists and has a
                    // non-null id; otherwise the tap does nothing.
                    adapter.getDataList()?.get(position)?.id?.let {
                        OthersReportDetailActivity.start(this@InviteesComplaintRecordsActivity, it)
                    }
                }
            })
        }
        binding.refreshLayout.setOnRefreshListener(this::onRefresh)
        binding.refreshLayout.setOnLoadMoreListener(this::onLoadMore)
        binding.refreshLayout.setRefreshHeader(RefreshView(this))
        binding.refreshLayout.setRefreshFooter(LoadMoreView(this))

        // Observers are attached before loadFirstPage so the first title, summary and result reach
        // this screen. All three are bound to this activity's lifecycle.
        with(viewModel) {
            titleLiveData().observe(this@InviteesComplaintRecordsActivity, ::updateTitle)
            getSummary().observe(this@InviteesComplaintRecordsActivity, ::updateSummary)
            loadResult().observe(this@InviteesComplaintRecordsActivity, ::onDataChanged)
            loadFirstPage()
        }
    }

    private fun onDateClicked(view: View) {
        showDatePicker()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.loadFirstPage()
    }

    /**
     * Load-more calls loadCurrentPage; which page that fetches is decided inside the view model.
     */
    private fun onLoadMore(refreshLayout: RefreshLayout) {
        viewModel.loadCurrentPage()
    }

    private fun updateTitle(title: String?) {
        binding.tvTitle.text = title
    }

    private fun updateSummary(summary: InviteeReportSummary?) {
        // Each count falls back to 0 when the summary or its field is null, so a missing summary
        // shows zero in every slot, followed by a fixed suffix.
        summaryBinding.tvSum.text = "${summary?.sum ?: 0}次"
        summaryBinding.tvEstablished.text = "${summary?.established ?: 0}次"
        summaryBinding.tvNotEstablished.text = "${summary?.notEstablished ?: 0}次"
        summaryBinding.tvUnderReview.text = "${summary?.underReview ?: 0}次"
        summaryBinding.tvRevoked.text = "${summary?.revoked ?: 0}次"
    }

    /**
     * The Int payload is not used. The call only signals that new data is ready, and the full list
     * is read again from getRecords().
     */
    private fun onDataChanged(it: Int?) {
        adapter.setDataList(viewModel.getRecords())
        // Once the view model reports the last page, the load-more footer is disabled. A later
        // refresh that returns a non-final page turns it back on.
        binding.refreshLayout.setEnableLoadMore(viewModel.isLastPage().not())
        // Both finish calls run whichever gesture started the load, so neither spinner is left
        // running.
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        // A null list counts as empty: null?.isEmpty() yields null, which is not false, so the
        // empty label shows.
        binding.tvEmpty.visibility =
            if (adapter.getDataList()?.isEmpty() != false) View.VISIBLE else View.GONE
        // The decoration caches header views per group. Clearing it before notifyDataSetChanged
        // makes the headers rebuild from the new days instead of showing stale ones.
        decoration.clearCache()
        adapter.notifyDataSetChanged()

        // Every delivered result sends InviteeCountManager a warnings bean with first argument 0,
        // stamped with the current time.
        InviteeCountManager.getInstance().updateWarnings(
            WarningsAboutInviteesCountBean(
                0,
                updateTime = System.currentTimeMillis()
            )
        )
    }

    fun showDatePicker() {
        val dialog = DatePickerDialogFragment.newInstance(
            -1, 0, false
        ).apply {
            setTip(ColorHelper.getString(R.string.report_date_select_tip))
            setOnDateSelectListener(object : DatePickerDialogFragment.OnDateSelectListener {
                override fun onConfirm(year: Int, month: Int, dayOfMonth: Int) {
                    // Only confirm reaches the view model, with year and month; the day is
                    // dropped, and changing or cancelling in the dialog has no effect.
                    viewModel.selectMonth(year, month)
                }

                override fun onDateChanged(year: Int, month: Int, dayOfMonth: Int) {
                }

                override fun onCancel() {
                }
            })
        }
        // The dialog opens on the date the view model currently has selected.
        dialog.show(supportFragmentManager, null, viewModel.selectedDate())
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    companion object {

        /**
         * Launches with no extras, so the screen takes all its data from the view model.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, InviteesComplaintRecordsActivity::class.java)
            )
        }

    }
}
