/*
 * Gives an AdBanner from the home ad item layout two ads and advances the main looper's clock to
 * check auto-scroll. The pager moves one page about every four seconds, wraps from the last page
 * to the first, and stops moving after stopAutoScroll.
 */
package com.bellenix.xunai.function.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bellenix.xunai.component.LoopViewPager;
import com.google.gson.Gson;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void bannerShowsAPageAnAdAndTurnsThemEveryFourSecondsRoundTheEnd() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View item = LayoutInflater.from(activity).inflate(R.layout.home_item_ad, null);
        activity.setContentView(item);
        AdBanner banner = item.findViewById(R.id.ad_banner);
        Gson gson = new Gson();
        banner.setAds(Arrays.asList(
                gson.fromJson("{\"imgSrc\":\"ads/1.png\",\"protocolJump\":\"xunai://a\"}", Ad.class),
                gson.fromJson("{\"imgSrc\":\"ads/2.png\",\"protocolJump\":\"xunai://b\"}", Ad.class)));
        LoopViewPager pager = banner.getVp();
        // The adapter count equals the two ads, with no extra pages for looping.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // 4100 ms is just past one four-second turn, so the pager moves from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(1, pager.getCurrentItem());
        // One more turn wraps from the last page back to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(0, pager.getCurrentItem());

        banner.stopAutoScroll();
        // 8200 ms covers two turns, and the page still does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8200));
        assertEquals(0, pager.getCurrentItem());
    }
}
