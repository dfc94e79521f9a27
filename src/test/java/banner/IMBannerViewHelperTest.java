package banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bellenix.xunai.function.ad.AdBanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class IMBannerViewHelperTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private FrameLayout bannerOf(int type) throws Exception {
        synchronized (server.state()) {
            server.state().getAsJsonObject("imBanner").addProperty("type", type);
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new IMBannerViewHelper(activity, activity, container);
        StubServerRule.await(() -> container.getChildCount() == 1);
        return container;
    }

    @Test
    public void typeOneShowsTheAdPlacesAds() throws Exception {
        FrameLayout container = bannerOf(1);
        AdBanner banner = (AdBanner) container.getChildAt(0);
        StubServerRule.await(() -> banner.getAds() != null);
        assertEquals("petard://friendProfit", banner.getAds().get(0).getProtocolJump());
    }

    @Test
    public void typeTwoShowsTheTakeMoreCallsLine() throws Exception {
        assertTrue(((TextView) bannerOf(2).getChildAt(0)).getText().length() > 0);
    }
}
