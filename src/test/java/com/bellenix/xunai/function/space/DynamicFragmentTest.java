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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class).putExtra("uid", "200001");
        UserSpaceActivity activity = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        ((ViewPager2) activity.findViewById(R.id.tab_pager)).setCurrentItem(1, false);
        StubServerRule.await(() -> activity.findViewById(R.id.tv_like_count) != null);
        assertEquals(true, activity.findViewById(R.id.tv_like_count) != null);
        TextView likes = activity.findViewById(R.id.tv_like_count);
        assertEquals("1", likes.getText().toString());
        assertEquals("#周末去哪儿# 外滩的夜景真不错", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.ll_like).performClick();
        StubServerRule.await(() -> "0".equals(likes.getText().toString()));
        assertEquals("0", likes.getText().toString());
        synchronized (server.state()) {
            assertEquals(0, server.state().getAsJsonObject("space").getAsJsonArray("moments").get(0)
                    .getAsJsonObject().getAsJsonArray("favors").size());
        }
    }
}
