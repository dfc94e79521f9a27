/*
 * Tests that IMBannerViewHelper fills a container with a view chosen by the server's imBanner
 * type. The tests edit and poll the JSON state held by StubServerRule. bannerOf writes the type,
 * builds an activity and a container, creates the helper, and waits until the helper has added its
 * single child. The other tests check AdBannerItem when a refresh fails and the banner on the main
 * screen's conversation tab.
 */
package banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.ad.AdBanner;
import com.bellenix.xunai.function.home.HomeTestSupport;
import com.njct.tcthl.R;
import com.whodm.devkit.httplibrary.HttpConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContextHolder;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class IMBannerViewHelperTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private FrameLayout bannerOf(int type) throws Exception {
        // The server state is read from other threads, so the tests in this document lock it both
        // when they edit it and when they poll it.
        synchronized (server.state()) {
            server.state().getAsJsonObject("imBanner").addProperty("type", type);
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The helper is not kept in a variable. Its work shows up only as the child it adds to the
        // container.
        new IMBannerViewHelper(activity, activity, container);
        // The child is added after a request completes, so the test polls instead of checking
        // right away.
        StubServerRule.await(() -> container.getChildCount() == 1);
        return container;
    }

    @Test
    public void typeOneShowsTheAdPlacesAds() throws Exception {
        FrameLayout container = bannerOf(1);
        AdBanner banner = (AdBanner) container.getChildAt(0);
        // The ads arrive after the AdBanner exists, through a separate request.
        StubServerRule.await(() -> banner.getAds() != null);
        assertEquals("petard://friendProfit", banner.getAds().get(0).getProtocolJump());
    }

    @Test
    public void aFailedAdRefreshKeepsABannerWithAdsAndHidesAnEmptyOne() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        AdBannerItem shown = new AdBannerItem(), empty = new AdBannerItem();
        AdBanner withAds = (AdBanner) shown.createView(activity, container);
        AdBanner noAds = (AdBanner) empty.createView(activity, container);
        shown.update();
        StubServerRule.await(() -> withAds.getAds() != null);
        // Moves later requests to port 1, where the stub server is not listening, so the updates
        // that follow fail.
        System.setProperty(HttpConfig.PORT_PROPERTY, "1");
        shown.update();
        empty.update();
        // The item with no ads is hidden once its refresh fails. withAds also fails its second
        // refresh but keeps its earlier ads and stays visible.
        StubServerRule.await(() -> noAds.getVisibility() == View.GONE);
        StubServerRule.settle();
        assertEquals(View.VISIBLE, withAds.getVisibility());
    }

    @Test
    public void typeTwoShowsTheTakeMoreCallsLine() throws Exception {
        // With type 2 the single child is a TextView with some text.
        assertTrue(((TextView) bannerOf(2).getChildAt(0)).getText().length() > 0);
    }

    @Test
    public void theConversationTabShowsTheServersBannerAboveTheList() throws Exception {
        // Sets up the context holder before login and before MainActivity is created.
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
        HomeTestSupport.login(server);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        ViewGroup container = activity.findViewById(R.id.im_banner_container);
        StubServerRule.await(() -> container.getChildCount() == 1);
        assertTrue(container.getChildAt(0) instanceof AdBanner);
    }
}
