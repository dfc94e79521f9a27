/*
 * One shared instance, registered with EventBus when it is first created, carries a payment from
 * order to result. pay checks for the WeChat app first for ways 1 and 6, creates the order, keeps
 * its id as pendingOrderId and opens the matching pay way. A later PayEvent 1 takes that id, asks
 * the server for the order's result and, when it is paid, updates the user's gold and posts the
 * outcome. getInstance must be given the current activity before pay, since pay uses the last
 * activity given.
 */
package com.bellenix.xunai.function.charge;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.function.charge.bean.MyGold;
import com.bellenix.xunai.function.charge.bean.PayResult;
import com.bellenix.xunai.function.charge.request.CreateOrderRequest;
import com.bellenix.xunai.function.charge.request.OrderResultRequest;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.whodm.devkit.schedule.Task;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.AccountManager;
import event.GoldChangedEvent;
import event.PayEvent;
import wechat.WxConfig;

/**
 * Starts a payment: creates the order on the server, then hands it to its pay way ("2" Alipay through
 * AlipayHelper, "6" the WeChat mini program, "1" WeChat's H5 pay page in the web view). When the pay app
 * reports the order paid (PayEvent 1), the order's result is fetched and posted as PayEvent 3 (gold) or
 * 4 (VIP) with the new gold.
 */
public class PayHelper {

    /** The price of the item being paid, in whole yuan. */
    public static int payAmount;
    /** The H5 pay page was shown for the current charge screen. */
    public static boolean dialogShown;
    /** Original id of the WeChat mini program that takes the order (from the pay way "6"). */
    public static String miniProgramUserName = "";

    public interface PayCallback {
        default void onPayStart() {
        }

        default void onSuccess() {
        }

        default void onFail() {
        }

        default void onGoldUpdated(MyGold myGold) {
        }

        default void onChargeCompleted() {
        }

        default void onPaySuccess(@NonNull MyGold myGold) {
        }
    }

    private static PayHelper instance;
    private Activity activity;
    private PayCallback payCallback;
    private String pendingOrderId;

    private PayHelper() {
    }

    /**
     * Each call replaces the activity, so the last caller's activity is used for the WeChat check,
     * the order task and new web views.
     */
    public static synchronized PayHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayHelper();
            BaseApplication.registerEventBus(instance);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * The web view that shows WeChat's H5 pay page (hidden until a page is loaded); its links to the
     * WeChat app fail with PayEvent 5 when no WeChat app takes them.
     */
    public WebView initWebView(PayCallback callback) {
        // This replaces any earlier callback, including with null.
        payCallback = callback;
        WebView webView = new WebView(activity);
        webView.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https pages load in the view itself (false). Any other scheme is handed
                // to an app with ACTION_VIEW, and the view does not load it (true).
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    BaseApplication.postEvent(new PayEvent(5));
                }
                return true;
            }
        });
        return webView;
    }

    public void pay(String goodsId, String payWayId, String wxOriginAppId, int scene, WebView webView) {
        // Ways 1 and 6 both need the WeChat app, so a missing app posts PayEvent 5 before any
        // order is created.
        boolean wechat = "1".equals(payWayId) || "6".equals(payWayId);
        if (wechat && !WXAPIFactory.createWXAPI(activity, WxConfig.APP_ID).isWXAppInstalled()) {
            BaseApplication.postEvent(new PayEvent(5));
            return;
        }
        Task.create(activity).with(new CreateOrderRequest(goodsId, payWayId, scene, (ok, order, code) -> {
            // A failed or empty order posts PayEvent -1, carrying the server's message when there
            // is one.
            if (!ok || order == null) {
                PayEvent event = new PayEvent(-1);
                event.setResultInfo(code == null ? null : code.getMsg());
                BaseApplication.postEvent(event);
                return;
            }
            // The id is kept before handing off so that the later PayEvent 1 can fetch this
            // order's result; a new pay replaces an order not yet confirmed.
            pendingOrderId = order.getOrderId();
            if ("2".equals(payWayId)) {
                AlipayHelper.getInstance(activity).payAsync(order.getOrderInfo());
            } else if ("6".equals(payWayId)) {
                miniProgramUserName = wxOriginAppId;
                WeixinMiniProgramPay.getInstance().launchMiniProgram(goodsId, payWayId, scene);
            } else {
                dialogShown = true;
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(order.getPayUrl());
            }
        })).execute();
    }

    /** The pay app reported the pending order paid: fetch the order's result. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        // Other statuses, including the 3 and 4 this class posts itself, also arrive here and are
        // ignored.
        if (event.getStatus() != 1 || pendingOrderId == null) {
            return;
        }
        String orderId = pendingOrderId;
        // Cleared before the request, so a repeated status 1 does not fetch the same order twice.
        pendingOrderId = null;
        Task.create(this).with(new OrderResultRequest(orderId, (ok, result, code) -> {
            if (ok && result != null && result.getPaid()) {
                completed(result);
            }
        })).execute();
    }

    private void completed(PayResult result) {
        // For example, a result with vipInfo posts 4, which reloads ChargeVipActivity; without
        // vipInfo it posts 3.
        PayEvent event = new PayEvent(result.getVipInfo() != null ? 4 : 3);
        event.setMyGold(result.getMyGold());
        event.setReceived(result.getReceived());
        event.setVipInfo(result.getVipInfo());
        MyGold myGold = result.getMyGold();
        // The user is marked charged on any paid result, but gold is updated only when the result
        // carries it.
        AccountManager.getUser().setCharged(true);
        if (myGold != null) {
            AccountManager.getUser().setGold(myGold.getGold());
            AccountManager.getUser().setBindingGold(myGold.getBindingGold());
        }
        if (payCallback != null) {
            payCallback.onChargeCompleted();
            if (myGold != null) {
                payCallback.onPaySuccess(myGold);
            }
        }
        BaseApplication.postEvent(event);
        // GoldChangedEvent follows the PayEvent and is sent only when there is gold data.
        if (myGold != null) {
            BaseApplication.postEvent(new GoldChangedEvent(myGold));
        }
    }
}
