/*
 * Checks what MainActivity shows to a visitor and to a logged-in user. Fragments are looked up by
 * the tag "main_tab_" plus the tab index. nextStarted takes one entry off the application's queue
 * of started activities, so each call reads the next start. The visitor test goes through home's
 * lists, the accost button and the bottom tabs in turn.
 */
package com.bellenix.xunai.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.account.activity.VcodeLoginActivity;
import com.bellenix.xunai.function.avcall.callrecord.CallRecordFragment;
import com.bellenix.xunai.function.home.HomeFragment;
import com.bellenix.xunai.function.im.conv.SecondConversationFragment;
import com.bellenix.xunai.function.home.HomeTestSupport;
import com.google.android.material.tabs.TabLayout;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * getNextStartedActivity removes the intent it returns, and getComponent fails if nothing was
     * started.
     */
    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aVisitorSeesTheHomesFourTabsAndItsListsWhileAnAccostOrAnAccountTabOpensTheLogin() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        assertTrue(home instanceof HomeFragment);
        TabLayout homeTabs = home.requireView().findViewById(R.id.home_tabs);
        assertEquals(4, homeTabs.getTabCount());
        // The list is filled from a request, so the test waits until it exists and has at least
        // one item.
        StubServerRule.await(() -> HomeTestSupport.shownList(home) != null && HomeTestSupport.shownList(home).getAdapter().getItemCount() > 0);
        RecyclerView list = HomeTestSupport.shownList(home);
        // Measures and lays out the list by hand; a RecyclerView creates no child views until it
        // is laid out, and getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View accost = list.getChildAt(0).findViewById(R.id.home_btn_accost);
        // Clicked twice, but the check below only reads the first start in the queue.
        accost.performClick();
        accost.performClick();
        // peekNextStartedActivity leaves the entry in place for nextStarted to take.
        StubServerRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(VcodeLoginActivity.class.getName(), nextStarted());

        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        // Tabs 4 and 2 open their fragments even for a visitor.
        tabs.getChildAt(4).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main_tab_4") instanceof CallRecordFragment);
        tabs.getChildAt(2).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main_tab_2") instanceof SecondConversationFragment);
        // Tab 3 starts the login screen and adds no fragment under its tag.
        tabs.getChildAt(3).performClick();
        assertEquals(VcodeLoginActivity.class.getName(), nextStarted());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("main_tab_3"));
    }

    @Test
    public void aLoggedInUserSeesTheTabsAndTheHomesThree() {
        // Logs in before the activity is created, so the activity builds the logged-in tabs.
        HomeTestSupport.login(server);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getChildCount());
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getChildAt(3)).getText().toString());
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        // A logged-in user sees three home tabs, where a visitor sees four.
        assertEquals(3, ((TabLayout) home.requireView().findViewById(R.id.home_tabs)).getTabCount());
    }
}
