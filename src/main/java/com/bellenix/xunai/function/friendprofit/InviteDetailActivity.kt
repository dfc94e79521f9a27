/*
 * Shows the invite-profit summary screen by requesting an InviteProfit through an
 * InviteProfitRequest run by Task, then binding it to score, head-count, badge and tip views.
 * getData accepts at most one request per three-second window, tracked by lastLoadTime. Results
 * are applied inside lifecycleScope, so view updates wait for at least the CREATED state.
 * initialResume makes only the first resume's response build the rank tab pager, while
 * refresh-button responses rebuild it as well. Click handlers set once in init open the detail
 * screens, and FriendProfitListActivity receives a kind flag (1 for invite, 0 for charge) and a
 * period type.
 */
package com.bellenix.xunai.function.friendprofit

import toast.ToastUtils
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityInviteDetailBinding
import com.bellenix.xunai.function.friendprofit.adapter.FriendProfitListAdapter
import com.bellenix.xunai.function.friendprofit.adapter.RankDateAdapter
import com.bellenix.xunai.function.friendprofit.bean.InviteProfit
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import app.dialog.TipsDialog
import statusbar.StatusBarUtils
import span.RemoteImageSpan
import request.InviteProfitRequest

class InviteDetailActivity : SystemBarTintActivity() {

    /**
     * Assigned in onCreate before init runs, so init, onResume and the request callbacks can read
     * it.
     */
    private lateinit var binding: ActivityInviteDetailBinding
    /**
     * True only until the first onResume finishes, even if that resume's request is throttled or
     * fails.
     */
    private var initialResume = true

    /**
     * Epoch milliseconds of the last getData call that got past the throttle. It starts at 0, so
     * with a normal clock the first call always passes.
     */
    private var lastLoadTime: Long = 0

    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(
                Intent(context, InviteDetailActivity::class.java)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before setContentView. applyTopInset then adds the status bar height to the title
        // bar's top margin.
        fitsSystemWindows = false

        binding = ActivityInviteDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
    }

    /**
     * Runs once per onCreate. Every handler here only opens a screen or dialog, except
     * refreshButton, which forces a reload with the loading dialog.
     */
    private fun init() {
        applyTopInset()

        binding.refreshButton.setOnClickListener { getData(showLoading = true) }
        binding.bindInviter.setOnClickListener { BindInviterActivity.start(this) }
        binding.realPersonAuth.setOnClickListener { AssistRealPersonAuthActivity.start(this) }
        binding.complaintRecords.setOnClickListener { InviteesComplaintRecordsActivity.start(this) }
        binding.punishRecords.setOnClickListener { InviteesPunishRecordsActivity.start(this) }
        binding.riskWarning.setOnClickListener { InviteesRiskwarningActivity.start(this) }
        binding.profitHelp.setOnClickListener { showProfitHelpDialog() }
        binding.chargeHelp.setOnClickListener { showChargeHelpDialog() }

        // The first argument 1 selects the invite profit lists. Each of these four buttons passes
        // a different period type.
        binding.inviteProfitToday.setOnClickListener { FriendProfitListActivity.start(this, 1, FriendProfitListAdapter.typeToday()) }
        binding.inviteProfitYesterday.setOnClickListener { FriendProfitListActivity.start(this, 1, FriendProfitListAdapter.typeYesterday()) }
        binding.inviteProfitThisWeek.setOnClickListener { FriendProfitListActivity.start(this, 1, FriendProfitListAdapter.typeThisWeek()) }
        binding.inviteProfitThisMonth.setOnClickListener { FriendProfitListActivity.start(this, 1, FriendProfitListAdapter.typeThisMonth()) }

        // The first argument 0 selects the charge profit lists. Charge has today, this month and
        // last month, but no yesterday or this week entry.
        binding.chargeProfitToday.setOnClickListener { FriendProfitListActivity.start(this, 0, FriendProfitListAdapter.typeToday()) }
        binding.chargeProfitThisMonth.setOnClickListener { FriendProfitListActivity.start(this, 0, FriendProfitListAdapter.typeThisMonth()) }
        binding.chargeProfitLastMonth.setOnClickListener { FriendProfitListActivity.start(this, 0, FriendProfitListAdapter.typeLastMonth()) }

        binding.friendActive.setOnClickListener { FriendActiveDetailActivity.start(this) }
        // Opens the same detail screen as friendActive, but starts at position 1.
        binding.friendActiveTab.setOnClickListener { FriendActiveDetailActivity.startAtPosition(this, 1) }
    }

    override fun onResume() {
        super.onResume()

        // The holder is made focusable and given focus on every resume, so focus sits on it rather
        // than on another focusable view.
        binding.focusHolder.isFocusable = true
        binding.focusHolder.isFocusableInTouchMode = true
        binding.focusHolder.requestFocus()

        // On the first resume rankDateSheetPrepared is false, so that response sets up the rank
        // tabs. Later resumes pass true and only refresh the numbers.
        getData(showLoading = false, rankDateSheetPrepared = !initialResume)
        initialResume = false
    }

    /**
     * The cast assumes titleBar sits inside a RelativeLayout. Any other parent makes this throw a
     * ClassCastException.
     */
    private fun applyTopInset() {
        (binding.titleBar.layoutParams as RelativeLayout.LayoutParams).topMargin =
            StatusBarUtils.getStatusBarHeight()
        // Posting defers the read until after layout, when header.height has been measured. The
        // background then matches the header's height.
        binding.headerBackground.post {
            binding.headerBackground.layoutParams.height = binding.header.height
        }
    }

    /**
     * Calls at or within 3000 ms of the last accepted one are dropped without a dialog. For
     * example, a refresh click at 10000 after a resume load at 8000 gives 2000, which is ignored.
     * lastLoadTime is updated before the request runs, so a failed request also blocks retries for
     * three seconds.
     */
    private fun getData(
        showLoading: Boolean,
        rankDateSheetPrepared: Boolean = false
    ) {
        val now = System.currentTimeMillis()
        // Ignore repeated requests within three seconds
        if (now - lastLoadTime <= 3000) {
            return
        }
        lastLoadTime = now

        if (showLoading) {
            showLoadingDialog()
        }
        Task.create(this).with(InviteProfitRequest(object : ResultListener<InviteProfit> {
            override fun result(data: InviteProfit?) {
                // Suspends until the lifecycle is at least CREATED and is cancelled on destroy, so
                // views are never touched after the activity is gone.
                lifecycleScope.launchWhenCreated {
                    hideLoadingDialog()
                    bindOnGiftTip(data?.onGiftTV)
                    bindPromotionLevel(data)
                    bindCounts(data)
                    // Each score falls back to "0" when data or the nested profit entry is null.
                    binding.totalInviteScore.text = data?.totalInviteScore ?: "0"
                    binding.todayInviteScore.text = data?.todayInviteProfit?.score ?: "0"
                    binding.todayInviteNumber.text = formatPeopleCount(data?.todayInviteProfit?.number)
                    binding.yesterdayInviteScore.text = data?.yesterdayInviteProfit?.score ?: "0"
                    binding.yesterdayInviteNumber.text = formatPeopleCount(data?.yesterdayInviteProfit?.number)
                    binding.thisWeekInviteScore.text = data?.thisWeekInviteProfit?.score ?: "0"
                    binding.thisWeekInviteNumber.text = formatPeopleCount(data?.thisWeekInviteProfit?.number)
                    binding.thisMonthInviteScore.text = data?.thisMonthInviteProfit?.score ?: "0"
                    binding.thisMonthInviteNumber.text = formatPeopleCount(data?.thisMonthInviteProfit?.number)
                    binding.todayChargeScore.text = data?.todayChargeProfit?.score ?: "0"
                    binding.todayChargeNumber.text = formatPeopleCount(data?.todayChargeProfit?.number)
                    binding.thisMonthChargeScore.text = data?.thisMonthChargeProfit?.score ?: "0"
                    binding.thisMonthChargeNumber.text = formatPeopleCount(data?.thisMonthChargeProfit?.number)
                    binding.lastMonthChargeScore.text = data?.lastMonthChargeProfit?.score ?: "0"
                    binding.lastMonthChargeNumber.text = formatPeopleCount(data?.lastMonthChargeProfit?.number)
                    binding.inviteFriendNumber.text = "" + data?.inviteFriendNumber
                    binding.thisMonthAddInviteNumber.text = "" + data?.thisMonthAddInviteNumber
                    val invitePerson = data?.invitePerson
                    // The layout is hidden when invitePerson is missing or total is 0. Otherwise
                    // current 3 and total 10 show as "3" and "/10".
                    if (invitePerson == null || invitePerson.total == 0) {
                        binding.invitePersonLayout.visibility = View.GONE
                    } else {
                        binding.invitePersonLayout.visibility = View.VISIBLE
                    }
                    binding.invitePersonCurrent.text = invitePerson?.current.toString()
                    binding.invitePersonTotal.text = "/${invitePerson?.total}"
                    // The listener is replaced on every response, so the toast shows the tips from
                    // the latest data.
                    binding.invitePersonLayout.setOnClickListener {
                        ToastUtils.show(data?.invitePerson?.tips)
                    }
                    // Only responses for the first resume or a refresh click reach this. Each call
                    // installs a fresh RankDateAdapter.
                    if (!rankDateSheetPrepared) {
                        setupRankTabs()
                    }
                }
            }

            // Hides the dialog and shows the server message in a toast. No views are rebound, so
            // earlier values stay on screen.
            override fun fail(code: ResultCode?) {
                hideLoadingDialog()
                ToastUtils.show("" + code?.msg)
            }
        })).execute()
    }

    /**
     * A count of 5 gives "共5人", and null gives "共0人".
     */
    private fun formatPeopleCount(count: Int?): String {
        return "共${count ?: 0}人"
    }

    /**
     * Null or empty text hides the tip. Otherwise the HTML is rendered with remote images, and
     * tapping opens today's gift detail screen.
     */
    private fun bindOnGiftTip(text: String?) {
        val visible = TextUtils.isEmpty(text).not()
        if (visible) {
            binding.onGiftTip.visibility = View.VISIBLE
            binding.onGiftTip.text = fromHtml(text)
            binding.onGiftTip.setOnClickListener {
                TodayFriendGiftDetailActivity.start(this)
            }
        } else {
            binding.onGiftTip.visibility = View.GONE
        }
    }

    /**
     * A null or empty promotionLevel hides the label.
     */
    private fun bindPromotionLevel(data: InviteProfit?) {
        if (!TextUtils.isEmpty(data?.promotionLevel)) {
            binding.promotionLevel.visibility = View.VISIBLE
            binding.promotionLevel.text = data?.promotionLevel
        } else {
            binding.promotionLevel.visibility = View.GONE
        }
    }

    /**
     * Null data returns early, so the three badges keep whatever they showed after the previous
     * response. Each badge is shown only for a count above 0.
     */
    private fun bindCounts(data: InviteProfit?) {
        if (data == null) {
            return
        }
        if (data.complaintCount > 0) {
            binding.complaintCount.visibility = View.VISIBLE
            binding.complaintCount.text = data.complaintCount.toString()
        } else {
            binding.complaintCount.visibility = View.GONE
        }
        if (data.punishCount > 0) {
            binding.punishCount.visibility = View.VISIBLE
            binding.punishCount.text = data.punishCount.toString()
        } else {
            binding.punishCount.visibility = View.GONE
        }
        if (data.riskCount > 0) {
            binding.riskCount.visibility = View.VISIBLE
            binding.riskCount.text = data.riskCount.toString()
        } else {
            binding.riskCount.visibility = View.GONE
        }
    }

    /**
     * The dialog can't be cancelled by back or an outside touch. Only the OK action dismisses it.
     */
    private fun showProfitHelpDialog() {
        val dialog = TipsDialog(this)
        dialog.setTitle("收益说明")
        dialog.setContentText(
            "今日收益：指邀请的好友在今天通过“收礼、文字聊天、语音和视频通话”给自己分成的收益及人数；\n" +
                "            \n" +
                "本月收益：指邀请的好友在本月通过“收礼、文字聊天、语音和视频通话”给自己分成的收益及人数；\n" +
                "            \n" +
                "上月收益：指邀请的好友在上月通过“收礼、文字聊天、语音和视频通话”给自己分成的收益及人数；"
        )
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOkActionRes(R.string.str_iknown) {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Built the same way as the profit help dialog, only with charge wording.
     */
    private fun showChargeHelpDialog() {
        val dialog = TipsDialog(this)
        dialog.setTitle("充值说明")
        dialog.setContentText(
            "今日收益：指邀请的好友在今天通过“充值金币”给自己分成的收益及人数；\n" +
                "            \n" +
                "本月收益：指邀请的好友在本月通过“充值金币”给自己分成的收益及人数；\n" +
                "            \n" +
                "上月收益：指邀请的好友在上月通过“充值金币”给自己分成的收益及人数；"
        )
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOkActionRes(R.string.str_iknown) {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Replacing the adapter drops any pages from an earlier call before the tab strip is rebound.
     */
    private fun setupRankTabs() {
        binding.rankViewPager.adapter = RankDateAdapter(this)
        binding.rankTabStrip.setViewPager(binding.rankViewPager)
    }

    /**
     * The cast assumes Html.fromHtml returns a SpannableStringBuilder. A RemoteImageSpan, sized 23
     * by 23 and tied to onGiftTip, is added over each ImageSpan's range while the original span
     * stays in place. spanned and the builder are the same object, so the returned text carries
     * the added spans.
     */
    private fun fromHtml(text: String?): Spanned {
        val spanned: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }
        val spannableStringBuilder = spanned as SpannableStringBuilder
        val spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length, ImageSpan::class.java)
        for (span in spans) {
            val remoteImageSpan = RemoteImageSpan(binding.onGiftTip, span.source, 23, 23)
            spannableStringBuilder.setSpan(remoteImageSpan, spannableStringBuilder.getSpanStart(span), spannableStringBuilder.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spanned
    }
}
