/*
 * Shows the user's earnings screen, loading its data again each time the screen resumes and
 * filling the bound layout from request callbacks. When the account's profit is not hidden, a
 * profit request sets up the level row and week-reward web view, and its callback then starts the
 * score request, whether the profit request succeeds or fails. A separate today-stats request runs
 * at the same time and fills the daily figures. When profit is hidden, the level row and web view
 * are hidden and only the score is loaded. Public methods that take a View open other screens and
 * ignore the view.
 */
package com.bellenix.xunai.function.mine.activity

import account.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.DataBindingUtil
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityMyEarningsBinding
import com.bellenix.xunai.function.cs.CustomerServiceHelper
import com.bellenix.xunai.function.exchange.ExchangeActivity
import com.bellenix.xunai.function.mine.bean.MyProfit
import com.bellenix.xunai.function.mine.bean.MyScore
import com.bellenix.xunai.function.mine.bean.ProfitUseDetail
import com.bellenix.xunai.function.mine.request.MyProfitRequest
import com.bellenix.xunai.function.mine.request.MyScoreRequest
import com.bellenix.xunai.function.mine.request.TodayProfitRequest
import com.bellenix.xunai.function.webview.WebviewActivity
import com.bellenix.xunai.function.withdraw.WithdrawActivity
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import deeplink.DeepLinkRouter
import log.Logger
import network.NetworkUtil
import toast.ToastUtils
import ext.ViewVisibility

class MyEarningsActivity : SystemBarTintActivity() {

    /**
     * Created in onCreate, which runs before the first onResume, so init and every callback can
     * use it.
     */
    private lateinit var binding: ActivityMyEarningsBinding

    /**
     * Runs on every onResume, so listeners are set again and all requests are sent again whenever
     * the user returns; each new answer overwrites the views.
     */
    private fun init() {
        binding.tvServicePoint.setOnClickListener {
            onExchangeClick(it)
        }
        if (!AccountManager.shouldHideProfit()) {
            val request = MyProfitRequest(object : ResultListener<MyProfit?> {
                override fun result(result: MyProfit?) {
                    if (result != null) {
                        // The row's visibility follows the flag on every answer, so a row shown
                        // earlier is hidden again once the flag turns off.
                        binding.rlLevel.visibility = if (result.isShowLevel) View.VISIBLE else View.GONE
                        if (result.isShowLevel) {
                            binding.tvLevel.text = result.level
                            binding.rlLevel.setOnClickListener {
                                WebviewActivity.start(this@MyEarningsActivity, result.upgradeRuleUrl+"", false)
                            }
                        }
                        if (result.isShowWeekReward) {
                            // The client must be set before loadUrl so that links inside the
                            // loaded page go through the routing in setupWebView.
                            setupWebView()
                            binding.webView.loadUrl(
                                DeepLinkRouter.buildUrlWithParams(result.weekRewardUrl).orEmpty(),
                                NetworkUtil.commonHeaders()
                            )
                        }
                        // Visibility follows the flag even when no page is loaded, hiding a page
                        // that an earlier resume loaded.
                        binding.webView.visibility = if (result.isShowWeekReward) View.VISIBLE else View.GONE
                    }
                    // The score is loaded after the profit answer, whether or not it holds a
                    // profit, and after a failed profit request too.
                    loadScore()
                }

                // A failed profit request is only logged; the score still loads, so the balances
                // appear without profit data.
                override fun fail(code: ResultCode?) {
                    Logger.d(TAG, code?.toString())
                    loadScore()
                }
            })
            Task.create(this).with(request).execute()

            // The callback gets a success flag, the detail and a code, and passes all three on; it
            // does not wait for the profit request.
            val todayRequest = TodayProfitRequest { success, detail, code ->
                updateTodayData(success, detail, code)
            }

            Task.create(this).with(todayRequest).execute()
        } else {
            binding.rlLevel.visibility = View.GONE
            binding.webView.visibility = View.GONE
            loadScore()
        }
    }

    /**
     * Fills the three score texts and the withdraw tip; a null result or a failed request leaves
     * earlier texts unchanged.
     */
    private fun loadScore() {
        Task.create(this)
            .with(
                MyScoreRequest(
                    object : ResultListener<MyScore?> {
                        override fun result(result: MyScore?) {
                            if (result != null) {
                                binding.tvTotalScore.text = "" + result.totalScore
                                binding.tvWithdrawScore.text = "" + result.withdrawScore
                                binding.tvFrozenScore.text = "" + result.frozenScore
                                binding.withdrawScoreTip.setOnClickListener {
                                    ToastUtils.show(
                                        "" + result.withdrawScoreDesc
                                    )
                                }
                                // An empty service point keeps whatever text the view already
                                // shows.
                                if (!TextUtils.isEmpty(result.servicePoint))
                                    binding.tvServicePoint.text = result.servicePoint
                            }
                        }

                        override fun fail(code: ResultCode?) {
                            // On failure the code's message is shown as an error toast.
                            ToastUtils.showError("" + code?.msg)
                        }
                    }
                )
            )
            .execute()
    }

    /**
     * Set as the click listener of tvServicePoint in init.
     */
    private fun onExchangeClick(view: View) {
        CustomerServiceHelper.open(this, 2)
    }

    fun exchangeGold(view: View) {
        ExchangeActivity.launch(this)
    }

    /**
     * Only the layout is built here; data loading is left to onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.fitsSystemWindows = false
        binding = DataBindingUtil.setContentView(this, R.layout.activity_my_earnings)
    }

    override fun onResume() {
        super.onResume()
        init()
    }

    fun toIncomeExpensesDetailActivity(view: View) {
        val intent = Intent(this, IncomeExpensesDetailActivity::class.java)
        intent.putExtra("INTENT_UNIT", 1)
        startActivity(intent)
    }


    fun withdraw(view: View) {
        WithdrawActivity.launch(this)
    }

    /**
     * On failure nothing changes, so the day layout keeps its earlier state and the error code is
     * not used.
     */
    private fun updateTodayData(isSuccess: Boolean, data: ProfitUseDetail, error: ResultCode?) {
        if (isSuccess) {
            binding.layoutDayData.visibility = View.VISIBLE
            ViewVisibility.show(binding.tvDayData)
            // Each label is followed by a line break and its value, so the label and number sit on
            // two lines.
            binding.tvTodayIncome.text = "今日收益\n${data.income}"
            binding.tvActiveAccostCount.text = "主动搭讪次数\n${data.active_accost_count}"
            binding.tvOnlineTime.text = "在线时长\n${data.online_time}"
            binding.tvPushCount.text = "系统推送人数\n${data.push_count}"
            binding.tvReplyRate.text = "10分钟内回复率\n${data.reply_rate}"
            binding.tvVideoConnectRate.text = "当日视频接通率\n${data.video_connect_rate}"
            binding.tvVideoAvgTime.text = "视频平均时长\n${data.video_avg_time}"
        }
    }

    private fun setupWebView() {
        DeepLinkRouter.configureWebView(binding.webView)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request gives the text "null" here.
                val url = request?.url.toString()
                // Links handled by the app stop the page load; other http(s) links stay in this WebView
                return if (DeepLinkRouter.dispatchUrlWithView(this@MyEarningsActivity, url, binding.webView)) {
                    view?.stopLoading()
                    true
                } else {
                    // URLs without an http prefix get the base WebViewClient behaviour; http and
                    // https links are loaded into this same view and reported as handled.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        super.shouldOverrideUrlLoading(view, url)
                    } else {
                        view?.loadUrl(url)
                        true
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Used as the log tag when the profit request fails.
         */
        val TAG: String = MyEarningsActivity::class.java.simpleName
        fun launch(context: Context) {
            val intent = Intent(context, MyEarningsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
