package com.bellenix.xunai.function.videoshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.home.HomeTestSupport;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void gridShowsTheVideoShowsAndOpensTheTappedOneFullScreen() throws Exception {
        HomeTestSupport.login(server);
        VideoListFragment page = new VideoListFragment();
        AppCompatActivity host = HomeTestSupport.host(page);
        RecyclerView grid = page.requireView().findViewById(R.id.rv_list);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        StubServerRule.await(() -> grid.getAdapter().getItemCount() == 3);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        TextView name = grid.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("小雨", name.getText().toString());

        grid.getChildAt(1).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoShowFullActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("position", -1));
    }
}
