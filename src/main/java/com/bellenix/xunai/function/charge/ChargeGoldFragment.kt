/*
 * Shows a grid of gold goods, lets the user pick one item and one payment way, starts the payment
 * through PayHelper, and reacts to the result. onAttach stores the host Activity and reads the
 * scene from the arguments. onCreateView inflates the binding, registers for events and runs
 * initPage. initPage fills the grid, requests the user's gold and the goods page, and gets a
 * WebView from PayHelper. A tap on the pay button goes through commit into PayHelper.pay, and
 * results come back as PayEvent on the main thread in onEvent, which updates the dialogs and the
 * callback.
 */
package com.bellenix.xunai.function.charge

import account.AccountManager
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import org.greenrobot.eventbus.Subscribe
import calling.CallInviteManager
import com.njct.tcthl.R
import com.bellenix.module_base.BaseApplication
import com.bellenix.xunai.common.bean.Coupon
import com.bellenix.xunai.databinding.FragmentChargeGoldBinding
import com.bellenix.xunai.function.charge.adapter.ChargeGoldAdapter
import com.bellenix.xunai.function.charge.bean.GainCouponInfo
import com.bellenix.xunai.function.charge.bean.GoldGoods
import com.bellenix.xunai.function.charge.bean.GoldGoodsPage
import com.bellenix.xunai.function.charge.bean.MyGold
import com.bellenix.xunai.function.charge.bean.PayWay
import com.bellenix.xunai.function.charge.request.GoldGoodsPageRequest
import com.bellenix.xunai.function.charge.request.MyGoldRequest
import com.bellenix.xunai.function.cs.CustomerServiceHelper
import com.bellenix.xunai.view.CommonMarginDecoration
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import app.dialog.BaseDialog
import app.dialog.CouponDialog
import app.dialog.TipsDialog
import event.GoldChangedEvent
import event.PayEvent
import app.manager.GlobalDialogMessageManager
import loading.LoadingDialogHelper
import log.Logger
import network.NetworkUtils
import org.greenrobot.eventbus.ThreadMode
import toast.ToastUtils

/**
 * 给用户充值火点的界面.
 */
class ChargeGoldFragment :
    Fragment() {
    /**
     * Set only in onAttach, and only when the context is an Activity; any use before that throws
     * because the field is lateinit.
     */
    private lateinit var mActivity: Activity
    /**
     * Read from the "ARGUMENTS_SCENE" argument, with 0 as default; it is passed to the adapter,
     * the goods request and pay, and showCouponDialog checks it.
     */
    private var scene = 0
    /**
     * The adapter gets this same list, so loadGoodsPage changes it in place and then notifies the
     * adapter instead of replacing it.
     */
    private val goodsList: MutableList<GoldGoods> = ArrayList()
    /**
     * Stays empty until an item is tapped, and commit refuses to pay while it is empty.
     */
    private var goodsId = ""
    /**
     * Built in commit and shown later by the success dialog, after the PayEvent arrives.
     */
    private var moneyText = ""
    private var mMoney = 0.0
    /**
     * Set only from a pay way with id "6"; commit sends "6" when it is non-empty and "1"
     * otherwise.
     */
    private var wxOriginAppId: String? = ""
    private lateinit var binding: FragmentChargeGoldBinding
    private var gold = 0
    /**
     * Read at call time everywhere except initPage, which hands its current value to initWebView.
     */
    private var mPayCallback: PayHelper.PayCallback? = null
    /**
     * Both dialogs are built once on first use, reused afterwards, and dismissed in onDestroyView
     * and onDetach.
     */
    private var failDialog: TipsDialog? = null
    private var successDialog: TipsDialog? = null
    private var couponDialog: BaseDialog? = null
    private var adapter: ChargeGoldAdapter? = null
    private lateinit var webview: WebView
    private fun loadGoodsPage() {
        Logger.debug(TAG, "getGoodsPage")
        // Requests the goods page with 0 and the scene; runs at start and again after each
        // status-3 payment event.
        Task.create(this).after(
            GoldGoodsPageRequest(object : ResultListener<GoldGoodsPage?> {
                override fun result(goldGoodsPage: GoldGoodsPage?) {
                    // The response can arrive after the fragment is detached, so nothing is
                    // touched unless appGoods is present and the fragment is still added.
                    if (goldGoodsPage?.appGoods != null && isAdded) {
                        goodsList.clear()
                        goodsList.addAll(goldGoodsPage.appGoods)
                        adapter!!.notifyDataSetChanged()
                        updatePayWays(goldGoodsPage.appPayWays)
                        showProtocolText(goldGoodsPage.chargeProtocolUrl)
                    }
                }

                override fun fail(error: ResultCode) {
                    // With a null msg the concatenation shows the text "null".
                    ToastUtils.showToast("" + error.msg)
                }
            }, 0, scene)
        ).execute()
    }

    /**
     * 购买列表初始化界面
     */
    private fun initView() {
        adapter = ChargeGoldAdapter(mActivity, goodsList, scene)
        // A tap only records the chosen item's gold, goodsId and money; commit reads them later.
        adapter!!.setOnItemClickListener { i, _ ->
            val goldGoods = goodsList[i]
            // toInt truncates, so a gold value of 12.9 becomes 12.
            gold = goldGoods.gold.toInt()
            goodsId = goldGoods.goodsId
            mMoney = goldGoods.money
        }
        binding.rvGoods.setAdapter(adapter)
        // Lays the goods out three to a row.
        binding.rvGoods.setLayoutManager(GridLayoutManager(mActivity, 3))
        binding.rvGoods.addItemDecoration(CommonMarginDecoration(10, 10))
        // Both requests start together, and either one may finish first.
        fetchMyGold()
        loadGoodsPage()
    }

    /**
     * Makes two phrases of the hint string clickable: one opens customer service, the other is
     * handled by ProtocolClickSpan with the protocol URL.
     */
    private fun showProtocolText(hyperText: String?) {
        val text = getString(R.string.pay_protocol_hint)
        val spannable = SpannableStringBuilder(text)
        // If the resource lacks either phrase, indexOf returns -1 and setSpan throws for the
        // negative start.
        val serviceIndex = text.indexOf("在线客服")
        val protocolIndex = text.indexOf("《充值协议》")
        val linkColor = mActivity.resources.getColor(R.color.dialog_link_color)
        val customerClick: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                CustomerServiceHelper.start(mActivity)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = linkColor
                ds.isUnderlineText = false
            }
        }
        // The end offsets 4 and 6 equal the character counts of "在线客服" and "《充值协议》".
        spannable.setSpan(customerClick, serviceIndex, serviceIndex + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ProtocolClickSpan(hyperText, this, linkColor), protocolIndex, protocolIndex + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        binding.tvProtocol.setMovementMethod(LinkMovementMethod.getInstance())
        binding.tvProtocol.setText(spannable)
    }

    /**
     * Resets both pay rows to hidden and unselected, then shows the rows the server returned: "2"
     * shows the Alipay row, "1" or "6" shows the WeChat row. If both ways are flagged
     * defaultSelect, both rows end up selected, and commit then picks Alipay.
     */
    private fun updatePayWays(payWays: List<PayWay>) {
        // 默认隐藏，返回支付方式后再手动开启并进行默认选中操作
        binding.rlAli.setOnClickListener { selectPayWay(it) }
        binding.rlWeixin.setOnClickListener { selectPayWay(it) }
        binding.rlAli.visibility = View.GONE
        binding.rlAli.setSelected(false)
        binding.viewWeixinLine.visibility = View.GONE
        binding.rlWeixin.visibility = View.GONE
        binding.rlWeixin.setSelected(false)
        // For a null or empty list both rows stay hidden and tvPay is not made visible here.
        if (!payWays.isNullOrEmpty()) {
            for (payWay in payWays) {
                if ("2" == payWay.payWayId) {
                    binding.rlAli.visibility = View.VISIBLE
                    if (payWay.defaultSelect == true) {
                        binding.rlAli.setSelected(true)
                    }
                }
                if ("1" == payWay.payWayId || "6" == payWay.payWayId) {
                    if ("6" == payWay.payWayId) {
                        // 微信
                        wxOriginAppId = payWay.wxOriginAppId
                    }
                    binding.viewWeixinLine.visibility = View.VISIBLE
                    binding.rlWeixin.visibility = View.VISIBLE
                    if (payWay.defaultSelect == true) {
                        binding.rlWeixin.setSelected(true)
                    }
                }
            }
            binding.tvPay.visibility = View.VISIBLE
        }
    }

    /**
     * Checks run in order: network, then the chosen item, then the pay way. Each failure shows a
     * toast and returns before loading starts. For example, WeChat selected with an empty
     * wxOriginAppId gives payWayId "1".
     */
    fun commit(view: View?) {
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            ToastUtils.showToastRes(R.string.newtwork_unusable)
            return
        }
        if (TextUtils.isEmpty(goodsId)) {
            ToastUtils.showToastRes(R.string.please_choose_fire_dot_item)
            return
        }
        var payWayId = ""
        if (binding.rlAli.isSelected()) {
            payWayId = "2" // 支付宝
        } else if (binding.rlWeixin.isSelected()) {
            payWayId = if (TextUtils.isEmpty(wxOriginAppId)) {
                "1" // 微信
            } else {
                "6" //微信原生
            }
        }
        if (TextUtils.isEmpty(payWayId)) {
            ToastUtils.showToastRes(R.string.please_choose_pay_way)
            return
        }
        // Formatted now because the success dialog shown after the event reuses it.
        moneyText = getString(R.string.money_placeholder1, "" + mMoney)
        showLoading()
        // Truncates the price, so 6.5 becomes 6.
        PayHelper.payAmount = mMoney.toInt()
        // The loading shown just above is hidden again in onEvent or onResume.
        PayHelper.getInstance(mActivity).pay(goodsId, payWayId, wxOriginAppId, scene, webview)
    }

    private fun initPage() {
        initView()
        // The WebView is created after initView but before the pay click listener exists, so
        // commit never runs while webview is still unset.
        webview = PayHelper.getInstance(mActivity).initWebView(mPayCallback)
        binding.tvPay.setOnClickListener { view: View? ->
            if (mPayCallback != null) {
                // onPayStart fires before commit's checks, so it fires even when commit then
                // returns early.
                mPayCallback!!.onPayStart()
            }
            commit(view)
        }
    }

    fun setPayCallback(payCallback: PayHelper.PayCallback) {
        mPayCallback = payCallback
    }

    private fun fetchMyGold() {
        // The result is handled by MyGoldListener, which updates the account and posts a
        // GoldChangedEvent.
        Task.create(this).with(MyGoldRequest(MyGoldListener())).execute()
    }

    private fun selectPayWay(v: View) {
        // Clearing first means a tap leaves exactly one row selected.
        clearPaySelection()
        when (v.id) {
            R.id.rlAli -> binding.rlAli.setSelected(true)
            R.id.rlWeixin -> binding.rlWeixin.setSelected(true)
            else -> {}
        }
    }

    /**
     * Notifies the callback of the failure, then shows the reused failure dialog unless the
     * activity is finishing.
     */
    private fun showPayFailed(msg: String?) {
        if (mPayCallback != null) {
            mPayCallback!!.onFail()
        }
        if (failDialog == null) {
            failDialog = TipsDialog(mActivity)
            failDialog?.setTitle(R.string.pay_failed)
            if (msg != null) {
                failDialog?.setContentText(msg)
            }
            failDialog?.setCancelable(false)
            failDialog?.setCanceledOnTouchOutside(false)
            failDialog?.setOkActionRes(R.string.str_iknown) {}
        }
        // Runs on every call, so a reused dialog shows the latest message.
        failDialog?.setContentText(msg)
        if (!mActivity.isFinishing) {
            failDialog?.show()
        }
    }

    /**
     * Hides the WebView whenever coupon info is present, but shows the coupon dialog only when the
     * coupon's type equals Coupon.couponType().
     */
    private fun handleCoupon(gainCouponInfo: GainCouponInfo?) {
        if (gainCouponInfo == null) {
            return
        }
        webview.setVisibility(View.GONE)
        if (gainCouponInfo.coupon.type == Coupon.couponType()) {
            showCouponDialog(gainCouponInfo)
        }
    }

    private fun showLoading() {
        LoadingDialogHelper.setVisible(childFragmentManager, true, "")
    }

    /**
     * 充值成功后弹出成功提示，有抽奖时改为展示抽奖弹窗
     */
    private fun showPaySuccess(event: PayEvent) {
        // A lottery result takes precedence: the award dialog is shown and the success dialog is
        // skipped.
        if (event.received?.rechargeLottery != null) {
            GlobalDialogMessageManager.showAwardDialog(event.received?.rechargeLottery)
            return
        }
        if (successDialog == null) {
            successDialog = TipsDialog(mActivity)
            successDialog?.setBackgroundRes(R.drawable.bg_dialog)
            successDialog?.showIconRes(R.drawable.ic_withdraw_successs)
            successDialog?.showTitleRes(R.string.pay_successful, 14)
            successDialog?.setCancelable(false)
            successDialog?.setCanceledOnTouchOutside(false)
            successDialog?.setOkActionRes(R.string.str_iknown) {}
        }
        // The content is refreshed on every call with the moneyText from the latest commit.
        successDialog?.setContentStyled(moneyText, R.color.colorPrimary, 24, Typeface.DEFAULT_BOLD)
        Logger.info(TAG, "isFinishing:" + mActivity.isFinishing + " isDestroyed:" + mActivity.isDestroyed + " isDetached:" + isDetached)
        if (!mActivity.isFinishing) {
            successDialog?.show()
        }
    }


    private fun showCouponDialog(gainCouponInfo: GainCouponInfo) {
        // For scenes 22, 23, 31 and 32 no coupon dialog is shown; with scene 31, for example, the
        // method returns here.
        if (scene == 22 ||
            scene == 23 ||
            scene == 31 ||
            scene == 32
        ) {
            return
        }
        val dialog = CouponDialog(mActivity)
        couponDialog = dialog
        dialog.setTitle(gainCouponInfo.title)
        dialog.setContentText(gainCouponInfo.msg)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The OK action sends a call invite with the coupon type and the code 33.
        dialog.setOkAction(
            "马上免费真人视频"
        ) { CallInviteManager.invite("", gainCouponInfo.coupon.type, null, 33) }
        dialog.show()
    }

    private fun clearPaySelection() {
        binding.rlWeixin.setSelected(false)
        binding.rlAli.setSelected(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context);
        if (context is Activity) {
            mActivity = context
        }
        // With no arguments or no such key, scene falls back to 0.
        scene = getArguments()?.getInt("ARGUMENTS_SCENE") ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_charge_gold,
            container,
            false
        );
        // Registered for each created view and paired with the unregister in onDestroyView.
        BaseApplication.registerEventBus(this);

        initPage()
        return binding.root;
    }

    override fun onDestroyView() {
        BaseApplication.unregisterEventBus(this)
        if (successDialog != null) {
            successDialog!!.dismiss()
        }
        if (failDialog != null) {
            failDialog!!.dismiss()
        }
        super.onDestroyView()
    }


    /**
     * Dismisses the dialogs again, so they are closed even when detach happens without
     * onDestroyView having closed them.
     */
    override fun onDetach() {
        if (successDialog != null) {
            successDialog!!.dismiss()
        }
        if (failDialog != null) {
            failDialog!!.dismiss()
        }
        super.onDetach()
    }

    /**
     * 支付结果回调，成功？失败？后续处理。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(payEvent: PayEvent) {
        // Status codes: 1 and 3 are success paths, -1 is failure, 2 is cancel, 5 means WeChat is
        // unavailable and 6 means a payment error; any other value only hides the loading.
        Logger.debug(TAG, "payEvent:$payEvent")
        // Hidden for every status, including ones the when below ignores.
        LoadingDialogHelper.setVisible(childFragmentManager, false, "")
        when (payEvent.status) {
            // Status 1 only hides the WebView and tells the callback; the dialog, page reload and
            // coupon handling happen on status 3.
            1 -> {
                webview.setVisibility(View.GONE)
                if (mPayCallback != null) {
                    mPayCallback!!.onSuccess()
                }
                Logger.info(TAG, "onSuccess")
            }

            -1 -> {
                showPayFailed(payEvent.resultInfo)
            }

            2 -> {
                ToastUtils.showToastRes(R.string.pay_canceled)
                if (mPayCallback != null) {
                    mPayCallback!!.onFail()
                }
            }

            3 -> {
                showPaySuccess(payEvent)
                if (mPayCallback != null) {
                    mPayCallback!!.onGoldUpdated(payEvent.myGold)
                }
                // Reloads the goods page but does not call fetchMyGold; the new gold comes from
                // the event's myGold.
                loadGoodsPage()
                Logger.info(TAG, "当前金币更新为：" + payEvent.myGold?.gold)
                if (payEvent.received != null) {
                    handleCoupon(payEvent.received?.gainCouponInfo)
                }
            }

            5 -> {
                // 未安装微信或版本过低
                ToastUtils.showToastMessage("微信不可用，请安装或更新微信")
            }

            6 -> {
                // 支付过程发生异常
                ToastUtils.showToastMessage("支付异常")
            }

            else -> {}
        }
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the fragment. It writes
     * gold and bindingGold into the current user before posting the change event.
     */
    class MyGoldListener : ResultListener<MyGold> {
        override fun result(myGold: MyGold) {
            AccountManager.getUser().gold = myGold.gold
            AccountManager.getUser().bindingGold = myGold.bindingGold
            BaseApplication.postEvent(GoldChangedEvent(myGold))
        }

        override fun fail(error: ResultCode) {
            // A null msg is shown as the text "null".
            ToastUtils.showToast(error.msg.toString())
        }
    }


    override fun onResume() {
        super.onResume()
        // Hides any loading left by commit on every resume, even when no PayEvent has arrived.
        LoadingDialogHelper.setVisible(childFragmentManager, false, "")
    }

    companion object {
        private val TAG: String = ChargeGoldFragment::class.java.simpleName

        /**
         * @param scene 充值场景
         */
        @JvmStatic
        fun newInstance(scene: Int): ChargeGoldFragment {
            // Resets the shared PayHelper.dialogShown flag each time a new instance is created.
            PayHelper.dialogShown = false
            val fragment: ChargeGoldFragment = ChargeGoldFragment()
            val args = Bundle()
            args.putInt("ARGUMENTS_SCENE", scene)
            fragment.setArguments(args)
            return fragment
        }
    }
}
