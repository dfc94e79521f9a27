/*
 * Lists punishment records for invitees month by month, in pages, under a card counting bans,
 * silences and forbidden calls, with day headers that stick while scrolling. setupViews inflates
 * the shared records layout, adds the punishment card, and connects the back, date, refresh and
 * load-more controls. Finally it subscribes to the view model's title, summary and load-result
 * streams and asks for the first page. onDataChanged rebuilds the list from the view model on
 * every result, and showDatePicker feeds a confirmed month back into the view model. Tapping a row
 * opens PunishmentDetailActivity for that row's id.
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
import com.bellenix.xunai.databinding.LayoutPunishSummaryBinding
import com.bellenix.xunai.databinding.SectionHeaderDecorationBinding
import com.bellenix.xunai.function.friendprofit.adapter.InviteesCommonAdapter
import com.bellenix.xunai.function.friendprofit.adapter.InviteesPunishAdapter
import com.bellenix.xunai.function.friendprofit.bean.InviteePunishSummary
import com.bellenix.xunai.function.friendprofit.viewmodel.InviteesPunishViewModel
import com.bellenix.xunai.function.home.view.LoadMoreView
import com.bellenix.xunai.function.home.view.RefreshView
import com.bellenix.xunai.function.mine.bean.WarningsAboutInviteesCountBean
import com.bellenix.xunai.view.DatePickerDialogFragment
import dimens.DimenUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.gavin.com.library.listener.PowerGroupListener
import util.ColorHelper
import warnings.InviteeCountManager

class InviteesPunishRecordsActivity : SystemBarTintActivity() {

    lateinit var binding: ActivityInviteesCommonRecordsBinding
    lateinit var summaryBinding: LayoutPunishSummaryBinding

    lateinit var decoration: PowerfulStickyDecoration

    /**
     * The adapter is built lazily. Both the decoration listener and the row click listener read
     * its list, so setDataList in onDataChanged updates what they see.
     */
    private val adapter by lazy {
        InviteesPunishAdapter()
    }

    /**
     * Being an activity-scoped ViewModel, it keeps its records and paging state across
     * configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[InviteesPunishViewModel::class.java]
    }

    fun setupViews() {

        binding = ActivityInviteesCommonRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val summaryLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The punishment card sits 16dp from each side and 12dp below the top of headerContainer,
        // spans the full width and wraps its content height.
        summaryLayoutParams.setMargins(
            DimenUtils.dp2px(16f),
            DimenUtils.dp2px(12f), DimenUtils.dp2px(16f), DimenUtils.dp2px(0f)
        )
        summaryBinding = LayoutPunishSummaryBinding.inflate(layoutInflater)
        binding.headerContainer.addView(summaryBinding.root, summaryLayoutParams)

        binding.btnBack.setOnClickListener(this::onBackClicked)
        // The title is shown immediately from currentTitle, before titleLiveData delivers its
        // first value.
        binding.tvTitle.text = viewModel.currentTitle()
        binding.dateSelector.setOnClickListener(this::onDateClicked)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The header fill "#00ffffff" has zero alpha and is therefore transparent. Each header is
        // 40dp high.
        decoration =
            PowerfulStickyDecoration.Builder.init(object : PowerGroupListener {
                override fun getGroupName(position: Int): String {
                    // The day string decides grouping: consecutive rows with the same day share
                    // one header. A null list or day yields the fixed fallback label, so those
                    // rows group together.
                    return adapter.getDataList()?.get(position)?.day ?: "空"
                }

                override fun getGroupView(position: Int): View {

                    // A header view is inflated for each group and shows the group's day, falling
                    // back exactly as getGroupName does.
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
                    // A row without an id, or a position outside the list, opens nothing;
                    // otherwise the id goes to PunishmentDetailActivity.
                    adapter.getDataList()?.get(position)?.id?.let {
                        PunishmentDetailActivity.start(this@InviteesPunishRecordsActivity, it)
                    }
                }
            })
        }
        binding.refreshLayout.setOnRefreshListener(this::onRefresh)
        binding.refreshLayout.setOnLoadMoreListener(this::onLoadMore)
        binding.refreshLayout.setRefreshHeader(RefreshView(this))
        binding.refreshLayout.setRefreshFooter(LoadMoreView(this))

        // Subscribing before loadFirstPage makes sure the first results land in updateTitle,
        // updateSummary and onDataChanged while this activity is alive.
        with(viewModel) {
            titleLiveData().observe(this@InviteesPunishRecordsActivity, ::updateTitle)
            getSummary().observe(this@InviteesPunishRecordsActivity, ::updateSummary)
            loadResult().observe(this@InviteesPunishRecordsActivity, ::onDataChanged)
            loadFirstPage()
        }
    }

    private fun onDateClicked(view: View) {
        showDatePicker()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.loadFirstPage()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // The footer gesture delegates to loadCurrentPage; the page number lives in the view
        // model.
        viewModel.loadCurrentPage()
    }

    private fun updateTitle(title: String?) {
        binding.tvTitle.text = title
    }

    private fun updateSummary(summary: InviteePunishSummary?) {
        // A null summary or a null field shows as 0, so before data arrives every slot reads zero
        // plus the fixed suffix.
        summaryBinding.tvBanned.text = "${summary?.banned ?: 0}次"
        summaryBinding.tvSilenced.text = "${summary?.silenced ?: 0}次"
        summaryBinding.tvForbiddenCall.text = "${summary?.forbiddenCall ?: 0}次"
    }

    /**
     * The Int argument is ignored. Any emission triggers a full reload of the adapter from
     * getRecords().
     */
    private fun onDataChanged(it: Int?) {
        adapter.setDataList(viewModel.getRecords())
        // Load-more is allowed only while isLastPage is false. For example, a final page disables
        // the footer until the next refresh returns more.
        binding.refreshLayout.setEnableLoadMore(viewModel.isLastPage().not())
        // Both spinners are stopped on every result, whether it came from a pull-down or a
        // load-more.
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        // The empty label is visible when the list is empty or null, because only an explicit
        // false from isEmpty hides it.
        binding.tvEmpty.visibility =
            if (adapter.getDataList()?.isEmpty() != false) View.VISIBLE else View.GONE
        // The header cache is cleared so group views are rebuilt for the new days before the list
        // redraws.
        decoration.clearCache()
        adapter.notifyDataSetChanged()

        // Each result also reports a warnings bean with first argument 0 and the current time to
        // InviteeCountManager.
        InviteeCountManager.getInstance().updateWarnings(
            WarningsAboutInviteesCountBean(
                0,
                updateTime = System.currentTimeMillis()
            )
        )
    }

    fun showDatePicker() {
        val dialog = DatePickerDialogFragment.newInstance(
            -2, 0, false
        ).apply {
            setTip(ColorHelper.getString(R.string.report_date_select_tip))
            setOnDateSelectListener(object : DatePickerDialogFragment.OnDateSelectListener {
                override fun onConfirm(year: Int, month: Int, dayOfMonth: Int) {
                    // Only a confirmed pick changes the filter, by passing year and month. The
                    // day, intermediate changes and cancel are all ignored.
                    viewModel.selectMonth(year, month)
                }

                override fun onDateChanged(year: Int, month: Int, dayOfMonth: Int) {
                }

                override fun onCancel() {
                }
            })
        }
        // The dialog starts on the view model's currently selected date.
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
         * The screen needs no intent extras, because it loads everything through its view model.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, InviteesPunishRecordsActivity::class.java)
            )
        }

    }

}
