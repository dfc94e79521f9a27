/*
 * Checks the video-show grid and the tab that hosts it against the stub server after logging in.
 * The first test sets the one-time guide flag so the fragment shows its guide item. It then waits
 * for the grid to fill, lays the grid out by hand and taps a cell, checking that the full-screen
 * activity starts with that cell's position. The second test reaches the video host through
 * MainActivity's tab strip and checks the goddess-privilege entry it shows.
 */
package com.bellenix.xunai.function.videoshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.function.mine.activity.GoddessPrivilegeActivity;
import com.google.android.material.tabs.TabLayout;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void gridShowsTheVideoShowsWithTheOneTimeGuideAndOpensTheTappedOneFullScreen() throws Exception {
        HomeTestSupport.login(server);
        // The flag is written and committed before the fragment is created, so the fragment's
        // first read already sees it.
        BaseApplication.preferences.putBoolean("GUIDE_TIPS_VIDEO_LIST", false);
        BaseApplication.preferences.commit();
        VideoListFragment page = new VideoListFragment();
        AppCompatActivity host = HomeTestSupport.host(page);
        RecyclerView grid = page.requireView().findViewById(R.id.rv_list);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        StubServerRule.await(() -> page.requireView().findViewById(R.id.ic_video_item) != null);
        View guide = page.requireView().findViewById(R.id.ic_video_item);
        assertEquals("小雨", ((TextView) guide.findViewById(R.id.tv_name)).getText().toString());
        // After three adapter items arrive, an explicit measure and a 1080x1920 layout make the
        // RecyclerView bind child views, so that getChildAt can find them.
        StubServerRule.await(() -> grid.getAdapter().getItemCount() == 3);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView name = grid.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("小雨", name.getText().toString());

        // Child 1 is tapped and the position extra is 1, so the intent carries the adapter index
        // of the tapped cell.
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoShowFullActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
    }

    @Test
    public void videoTabHostsTheListAndOffersTheGoddessPrivilegeToOthers() {
        HomeTestSupport.login(server);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        VideoHostFragment host = (VideoHostFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_1");
        TabLayout tabs = host.requireView().findViewById(R.id.tab_layout);
        assertEquals("视频秀", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        View goddess = host.requireView().findViewById(R.id.goddess_entry);
        assertEquals(View.VISIBLE, goddess.getVisibility());
        goddess.performClick();
        assertEquals(GoddessPrivilegeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
