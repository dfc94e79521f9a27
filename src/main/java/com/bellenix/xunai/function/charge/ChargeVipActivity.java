/*
 * The VIP purchase screen. onCreate reads the scene from the intent, wires the goods list, the
 * privilege list and the pay button, registers for PayEvent and loads the page. loadPage fills
 * both lists, picks the first goods and a pay way, and shows or hides the VIP badge. pay hands the
 * picked goods and pay way to PayHelper. Each PayEvent either reloads the page or shows a toast,
 * and the screen stays registered until onDestroy.
 */
package com.bellenix.xunai.function.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.module_base.view.SystemBarTintActivity;
import com.bellenix.xunai.databinding.ActivityChargeVipBinding;
import com.bellenix.xunai.function.charge.adapter.ChargeVipAdapter;
import com.bellenix.xunai.function.charge.adapter.VipPrivilegeAdapter;
import com.bellenix.xunai.function.charge.bean.PayWay;
import com.bellenix.xunai.function.charge.bean.VipGoods;
import com.bellenix.xunai.function.charge.bean.VipPage;
import com.bellenix.xunai.function.charge.request.VipPageRequest;
import com.njct.tcthl.R;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.schedule.Task;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import event.PayEvent;
import kotlin.Unit;
import toast.ToastUtils;

/**
 * 开通VIP: the VIP goods (one picked) and privileges of the scene; pays the picked goods with the first
 * pay way the page offers (its default one first). A completed VIP order (PayEvent 4) reloads the page.
 */
public class ChargeVipActivity extends SystemBarTintActivity {

    private ActivityChargeVipBinding binding;
    private final ChargeVipAdapter goodsAdapter = new ChargeVipAdapter();
    private final VipPrivilegeAdapter privilegeAdapter = new VipPrivilegeAdapter();
    private int scene;
    private VipGoods selected;
    private PayWay payWay;
    private WebView webView;

    /**
     * When started from outside an activity, such as from an application context, Android needs
     * the new task flag to start an activity.
     */
    public static void start(Context context, int scene) {
        Intent intent = new Intent(context, ChargeVipActivity.class);
        intent.putExtra("INTENT_SCENE", scene);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing scene reads as 0 and is still sent with both the page request and the payment.
        scene = getIntent().getIntExtra("INTENT_SCENE", 0);
        binding = ActivityChargeVipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // A tap sets selected to the goods at that position, which is what pay then buys.
        goodsAdapter.setItemClickListener((position, view) -> {
            selected = goodsAdapter.getCurrentList().get(position);
            return Unit.INSTANCE;
        });
        binding.rvVipGoods.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.rvVipGoods.setAdapter(goodsAdapter);
        binding.rvPrivileges.setLayoutManager(new LinearLayoutManager(this));
        binding.rvPrivileges.setAdapter(privilegeAdapter);
        binding.tvVipPay.setOnClickListener(this::pay);
        // The callback passed is null, so PayHelper keeps no PayCallback and this screen learns of
        // results only through PayEvent.
        webView = PayHelper.getInstance(this).initWebView(null);
        BaseApplication.registerEventBus(this);
        loadPage();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the register in onCreate, so no PayEvent reaches a destroyed
        // screen.
        BaseApplication.unregisterEventBus(this);
        super.onDestroy();
    }

    private void loadPage() {
        Task.create(this).with(new VipPageRequest(new ResultListener<VipPage>() {
            @Override
            public void result(VipPage page) {
                List<VipGoods> goods = page.getVipGoods();
                // With no goods, selected keeps its earlier value (null on the first load), so pay
                // then asks the user to choose.
                if (!goods.isEmpty()) {
                    goods.get(0).setSelected(true);
                    selected = goods.get(0);
                }
                goodsAdapter.submitList(goods);
                privilegeAdapter.submitList(page.getPrivileges());
                // Reset first, so a reload with no pay ways leaves payWay null and pay shows the
                // choose-pay-way toast.
                payWay = null;
                for (PayWay way : page.getAppPayWays()) {
                    // The first way is taken, then each way marked default replaces it, so the
                    // last default wins. For example, A, B(default), C ends on B, and with none
                    // marked A stays.
                    if (payWay == null || Boolean.TRUE.equals(way.getDefaultSelect())) {
                        payWay = way;
                    }
                }
                // Only an isVip value of 1 counts; a missing vip block hides the badge.
                boolean isVip = page.getVip() != null && page.getVip().isVip() == 1;
                binding.tvVipState.setVisibility(isVip ? View.VISIBLE : View.GONE);
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.showToast("" + code.getMsg());
            }
        }, scene)).execute();
    }

    private void pay(View view) {
        if (selected == null) {
            ToastUtils.showToastRes(R.string.please_choose_fire_dot_item);
            return;
        }
        if (payWay == null) {
            ToastUtils.showToastRes(R.string.please_choose_pay_way);
            return;
        }
        PayHelper.getInstance(this).pay(selected.getGoodsId(), payWay.getPayWayId(), payWay.getWxOriginAppId(), scene, webView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        switch (event.getStatus()) {
            // 4 is the completed VIP order posted by PayHelper; reloading refreshes the goods, the
            // VIP state and the badge.
            case 4:
                loadPage();
                break;
            case 2:
                ToastUtils.showToastRes(R.string.pay_canceled);
                break;
            case -1:
                ToastUtils.showToastRes(R.string.pay_failed);
                break;
            case 5:
                ToastUtils.showToastMessage("微信不可用，请安装或更新微信");
                break;
            case 6:
                ToastUtils.showToastMessage("支付异常");
                break;
            default:
                break;
        }
    }
}
