/*
 * Checks the moments tab of user 200001's space. The tab's first load happens offscreen, and
 * selecting the tab loads it again. The row must show the seeded like count and text. Tapping like
 * must take the logged-in user's like back, both on screen and in the server's favors array.
 * HomeTestSupport.login runs before each test so requests carry a known token.
 */
package com.bellenix.xunai.function.space;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager2.widget.ViewPager2;

import com.njct.tcthl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() {
        HomeTestSupport.login(server);
    }

    /** The moments tab of 阿杰's space lists m1 (liked by 小花); a tap on like takes the like back. */
    @Test
    public void momentsTabListsTheUsersMomentsAndUnlikes() throws Exception {
        // The uid extra selects whose space opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("uid", "200001");
        UserSpaceActivity activity = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        HuaHuoRecyclerView<?> list = activity.findViewById(R.id.rv_moments);
        StubServerRule.await(() -> !list.getItemList().isEmpty()); // the tab's own first load, offscreen
        // The first loaded item is kept by reference so the wait below can tell the reload's new
        // object apart from it.
        Object loaded = list.getItemList().get(0);
        ((ViewPager2) activity.findViewById(R.id.tab_pager)).setCurrentItem(1, false);
        // selecting the tab loads it again: the like waits for that answer, which would rebind the row
        StubServerRule.await(() -> !list.getItemList().isEmpty() && list.getItemList().get(0) != loaded
                && activity.findViewById(R.id.tv_like_count) != null);
        assertEquals(true, activity.findViewById(R.id.tv_like_count) != null);
        TextView likes = activity.findViewById(R.id.tv_like_count);
        assertEquals("1", likes.getText().toString());
        assertEquals("#周末去哪儿# 外滩的夜景真不错", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        // Tapping ll_like on the liked moment must drop the count from 1 to 0 and leave the
        // server's first moment with an empty favors array.
        activity.findViewById(R.id.ll_like).performClick();
        StubServerRule.await(() -> "0".equals(likes.getText().toString()));
        assertEquals("0", likes.getText().toString());
        synchronized (server.state()) {
            assertEquals(0, server.state().getAsJsonObject("space").getAsJsonArray("moments").get(0)
                    .getAsJsonObject().getAsJsonArray("favors").size());
        }
    }
}
