package com.bellenix.xunai.function.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.space.UserSpaceActivity;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog2.AccostFirstTipsDialog;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static RecyclerView shownList(Fragment home) {
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof HomeUsersFragment && page.isResumed() && page.getView() != null) {
                return page.requireView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    @Test
    public void theHomeTabListsUsersWhoseRowOpensTheirSpaceAndWhoseAccostFirstShowsTheTip() throws Exception {
        HomeTestSupport.login(server);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        assertTrue(home instanceof HomeFragment);
        StubServerRule.await(() -> shownList(home) != null && shownList(home).getAdapter().getItemCount() > 0);
        RecyclerView list = shownList(home);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.home_tv_name);
            if (name != null && "阿杰".contentEquals(name.getText())) row = list.getChildAt(i);
        }
        row.performClick();
        Intent space = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("200001", space.getStringExtra("uid"));

        View accost = row.findViewById(R.id.home_btn_accost);
        accost.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccostFirstTipsDialog);
        assertTrue(accost.isEnabled());
    }
}
