package deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.avcall.AvCallManager;
import com.bellenix.xunai.function.charge.ChargeGoldActivity;
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity;
import com.bellenix.xunai.function.exchange.ExchangeActivity;
import com.bellenix.xunai.function.friendprofit.InviteDetailActivity;
import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.function.im.chat.AppChatActivity;
import com.bellenix.xunai.function.mine.activity.MyEarningsActivity;
import com.bellenix.xunai.function.mine.activity.setting.PriceSettingActivity;
import com.bellenix.xunai.function.report.ReportContentActivity;
import com.bellenix.xunai.function.space.UserSpaceActivity;
import com.bellenix.xunai.function.square.MomentDetailActivity;
import com.bellenix.xunai.function.square.TopicActivity;
import com.bellenix.xunai.function.webview.WebviewActivity;
import com.njct.tcthl.R;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.whodm.devkit.httplibrary.HttpConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import match.MatchManager;
import report.model.ReportScope;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void eachRouteOpensItsScreenAndAnUnknownOneIsNotHandled() {
        HomeTestSupport.login(server);
        AppCompatActivity activity = HomeTestSupport.host();
        // With no uid parameter the user zone opens for the logged-in user, 100001.
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://userZone"));
        assertEquals("100001", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
        // Each row pairs a link with the activity it must start. The loop expects one started
        // intent per link, in order, and uses the link as the assertion message so that a failure
        // names its route.
        Object[][] routes = {
                {"petard://userZone?uid=200001", UserSpaceActivity.class},
                {"petard://goChat?target=200001&nickname=阿杰&avatar=a.png", AppChatActivity.class},
                {"petard://report?uid=200001", ReportContentActivity.class},
                {"petard://myEarnings", MyEarningsActivity.class},
                {"petard://goExchangeGold", ExchangeActivity.class},
                {"petard://priceSetting", PriceSettingActivity.class},
                {"petard://jumpDynamic?dynamicID=1", MomentDetailActivity.class},
                {"petard://jumpTopic?topic=旅行", TopicActivity.class},
                {"petard://web?url=h5/a.html", WebviewActivity.class},
                {"petard://friendProfit", InviteDetailActivity.class},
        };
        for (Object[] route : routes) {
            assertTrue((String) route[0], DeepLinkRouter.INSTANCE.dispatchUrl(activity, (String) route[0]));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), next.getComponent().getClassName());
        }
        // An unknown host and a null URL both return false instead of throwing.
        assertFalse(DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://noSuchPage"));
        assertFalse(DeepLinkRouter.INSTANCE.dispatchUrl(activity, null));
    }

    /** A link missing a number falls back or is dropped; a value is read whole, by its own name. */
    @Test
    public void linksMissingNumbersOrWithNestedQueriesRouteByTheirOwnParams() throws Exception {
        HomeTestSupport.login(server);
        AppCompatActivity activity = HomeTestSupport.host();
        // Without a source number the report centre falls back to the MyReport scope code.
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://goReportCenter"));
        assertEquals(ReportScope.MyReport.getCode(), shadowOf(activity).getNextStartedActivity().getIntExtra("SourceKey", -1));
        // Gift and call links that leave out later parameters such as num or type still return
        // true, and the call link starts no call.
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://sendGift?targetUids=200001&giftId=11"));
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://goInviteCall?targetUid=200001"));
        assertEquals(null, AvCallManager.getInstance().getCurrentCall());

        String page = "h5/a.html?uid=200001&from=web";
        // The nested page URL is encoded so that its own ? and & stay inside the url value; the
        // router hands it back decoded and whole as the URL extra.
        DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://web?url=" + URLEncoder.encode(page, "utf-8"));
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
        // viewer_uid comes first and ends in uid, yet the uid extra is 200001, so parameters are
        // matched by their full name.
        DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://userZone?viewer_uid=100001&uid=200001");
        assertEquals("200001", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
    }

    /** A page that petard://web opens routes its petard:// links the app's way. */
    @Test
    public void aLinkInAWebPageOpensItsScreen() {
        HomeTestSupport.login(server);
        AppCompatActivity host = HomeTestSupport.host();
        DeepLinkRouter.INSTANCE.dispatchUrl(host, "petard://web?url=" + HttpConfig.getBaseUrl() + "h5/hongbao.html");
        // WebviewActivity is built from the started intent, and its WebViewClient is asked about a
        // petard link. The client consumes the link, returning true, and the page itself starts
        // ChargeGoldActivity.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "petard://goRecharge?type=1"));
        assertEquals(ChargeGoldActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageUrlsGetTheUserAndClientParamsUnlessTheyHaveThem() {
        HomeTestSupport.login(server);
        // cver=9 is already present, so it is kept and not added a second time, while uid,
        // cplatform and a 32-character csig are appended.
        Uri url = Uri.parse(DeepLinkRouter.INSTANCE.buildUrlWithParams("http://127.0.0.1/h5/a.html?cver=9"));
        assertEquals("100001", url.getQueryParameter("uid"));
        assertEquals("2", url.getQueryParameter("cplatform"));
        assertEquals("9", url.getQueryParameter("cver"));
        assertEquals(1, url.getQueryParameters("cver").size());
        assertEquals(32, url.getQueryParameter("csig").length());
    }

    @Test
    public void webPagesAreToldTheAppVersion() {
        HomeTestSupport.login(server);
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        DeepLinkRouter.INSTANCE.configureWebView(web);
        // configureWebView appends an HHApp version suffix to the user agent and never allows
        // mixed content. When the URL has no cver, the router adds one, with the value 1.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" HHApp/1.0.0"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        Uri url = Uri.parse(DeepLinkRouter.INSTANCE.buildUrlWithParams("http://127.0.0.1/h5/a.html"));
        assertEquals("1", url.getQueryParameter("cver"));
    }

    @Test
    public void actionRoutesSendGiftsPlaceCallsSignInAndSwitchTabs() throws Exception {
        HomeTestSupport.login(server);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        WebView page = new WebView(main);
        // The gift link ends in num=, so each dispatch appends its own count; the empty relateId
        // is passed as it stands.
        String gift = "petard://sendGift?targetUids=200001&giftId=11&relateId=&scene=7&num=";
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrlWithView(main, gift + "1", page));
        // The result arrives asynchronously as a sendGiftRes call loaded into the page. After one
        // gift of id 11 the wallet of 100001 holds 90 gold.
        StubServerRule.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("javascript:sendGiftRes('{\"code\":0,\"msg\":\"OK\"}')", shadowOf(page).getLastLoadedUrl());
        synchronized (server.state()) {
            assertEquals(90, server.wallet("100001").get("gold").getAsInt());
        }
        // Twenty gifts get a different reply in the page, and the charge dialog activity is
        // started.
        DeepLinkRouter.INSTANCE.dispatchUrlWithView(main, gift + "20", page);
        StubServerRule.await(() -> shadowOf(page).getLastLoadedUrl().contains("10011"));
        assertEquals(ChargeGoldDialogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The call type is given as an ordinal. While speed matching runs, the link is still
        // handled but the call is refused with a toast, and no call exists.
        String call = "petard://goInviteCall?targetUid=200001&type=" + TUICalling.Type.VIDEO.ordinal() + "&source=0&scene=1";
        MatchManager.instance().startSecondary(main);
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(main, call));
        MatchManager.instance().cancelMatch(main);
        assertEquals(main.getString(R.string.tips_on_speed_matching), ShadowToast.getTextOfLatestToast());
        assertEquals(null, AvCallManager.getInstance().getCurrentCall());
        // With camera and microphone granted and 1000 gold in the wallet, the same link does start
        // a call. The call is hung up, and one second of looper time passes before the next step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        synchronized (server.state()) {
            server.wallet("100001").addProperty("gold", 1000);
        }
        DeepLinkRouter.INSTANCE.dispatchUrl(main, call);
        StubServerRule.await(() -> AvCallManager.getInstance().getCurrentCall() != null);
        AvCallManager.getInstance().hangup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // popUp adds a dialog fragment tagged webDialog once pending transactions run. From the
        // application context, which is not an activity that can host fragments, it returns false.
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(main, "petard://popUp?contentUrl=h5/a.html"));
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("webDialog") != null);
        assertFalse(DeepLinkRouter.INSTANCE.dispatchUrl(RuntimeEnvironment.getApplication(), "petard://popUp?contentUrl=h5/a.html"));

        // Confirming the sign-in popup sends a request, and when it completes the page is reloaded
        // exactly once.
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrlWithView(main, "petard://goSignInPopUp", page));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.await(() -> shadowOf(page).getReloadInvocations() == 1);

        // goIMPage shows the tab tagged main_tab_2, and goHomePage hides it again.
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(main, "petard://goIMPage"));
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("main_tab_2").isHidden());
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(main, "petard://goHomePage"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_2").isHidden());
    }
}
