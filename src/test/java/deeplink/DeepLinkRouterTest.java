package deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void eachRouteOpensItsScreenAndAnUnknownOneIsNotHandled() {
        HomeTestSupport.login(server);
        AppCompatActivity activity = HomeTestSupport.host();
        assertTrue(DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://userZone"));
        assertEquals("100001", shadowOf(activity).getNextStartedActivity().getStringExtra("uid"));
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
        assertFalse(DeepLinkRouter.INSTANCE.dispatchUrl(activity, "petard://noSuchPage"));
        assertFalse(DeepLinkRouter.INSTANCE.dispatchUrl(activity, null));
    }

    @Test
    public void pageUrlsGetTheUserAndClientParamsUnlessTheyHaveThem() {
        HomeTestSupport.login(server);
        Uri url = Uri.parse(DeepLinkRouter.INSTANCE.buildUrlWithParams("http://127.0.0.1/h5/a.html?cver=9"));
        assertEquals("100001", url.getQueryParameter("uid"));
        assertEquals("2", url.getQueryParameter("cplatform"));
        assertEquals("9", url.getQueryParameter("cver"));
        assertEquals(1, url.getQueryParameters("cver").size());
        assertEquals(32, url.getQueryParameter("csig").length());
    }
}
