/*
 * Exercises the call-record list on the fifth main tab (child 4, fragment tag main_tab_4). The
 * tests cover its order and row text, the row and icon clicks, paging after the tab's view is
 * rebuilt, and a call refused while a home-tab match runs. Each test logs 100001 in through
 * CallsTestSupport, and the seeded records are expected to give two rows. The list fills from a
 * background request, so the tests wait on the adapter count with StubServerRule.await.
 * RecyclerView lays out no children until it is measured and laid out by hand, so each test forces
 * a 1080 by 1920 pass before reading rows.
 */
package com.bellenix.xunai.function.avcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.space.UserSpaceActivity;
import com.njct.tcthl.R;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.TUICalling;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import match.MatchManager;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CallRecordTabTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theCallTabListsCallsNewestFirstItsRowOpensTheProfileAndItsIconCallsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted up front because the row's icon places a call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CallsTestSupport.login(server, 1000);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("main_tab_4");
        RecyclerView list = tab.requireView().findViewById(R.id.rv_call_record);
        // Waits for the two seeded records before measuring, or the layout would have no rows to
        // bind.
        StubServerRule.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        // Newest first: the top row is expected to be the missed call, and the second the
        // five-minute call.
        assertEquals("未接来电", ((TextView) row.findViewById(R.id.tv_call_desc)).getText().toString());
        assertEquals("通话5分钟", ((TextView) list.getChildAt(1).findViewById(R.id.tv_call_desc)).getText().toString());

        // A row click opens the other party's space screen, with their uid 200001 as the extra.
        row.performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("200001", profile.getStringExtra("uid"));

        // The icon calls back; the resulting call is expected to be an audio call.
        row.findViewById(R.id.iv_call_type).performClick();
        StubServerRule.await(() -> AvCallManager.getInstance().getCurrentCall() != null);
        assertEquals(TUICalling.Type.AUDIO.ordinal(), TRTCCalling.sharedInstance(app).getCallType());
        // Hanging up and idling leaves no current call for later tests.
        AvCallManager.getInstance().hangup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the invite's 500 ms guard ends
    }

    /** The tab's view made again while the activity stays: its second page is added once. */
    @Test
    public void aRemadeCallTabAddsItsNextPageOnce() throws Exception {
        CallsTestSupport.login(server, 1000);
        // Copies the first record 20 times, giving 22 records: a first page of 20 and a second
        // page of 2.
        synchronized (server.state()) {
            com.google.gson.JsonArray calls = server.state().getAsJsonObject("calls").getAsJsonArray("list");
            for (int i = 0; i < 20; i++) {
                calls.add(calls.get(0).deepCopy());
            }
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("main_tab_4");
        // Detaching and attaching the fragment destroys and recreates its view while the activity
        // lives; a final count of 22, not 24, shows that page two was added once.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        RecyclerView list = tab.requireView().findViewById(R.id.rv_call_record);
        StubServerRule.await(() -> list.getAdapter().getItemCount() == 20);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) tab.requireView().findViewById(R.id.refresh_layout)).autoLoadMore();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StubServerRule.await(() -> list.getAdapter().getItemCount() > 20);
        // Idling and settling after the count passes 20 gives any duplicate append time to land
        // before the exact count is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StubServerRule.settle();
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aCallFromTheLogWhileTheHomeMatchRunsIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CallsTestSupport.login(server, 1000);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The home tab's secondary button starts a match before the test switches to the call tab.
        activity.getSupportFragmentManager().findFragmentByTag("main_tab_0").requireView().findViewById(R.id.secondary_button).performClick();
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("main_tab_4").requireView().findViewById(R.id.rv_call_record);
        StubServerRule.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The call icon is tapped while the match runs.
        list.getChildAt(0).findViewById(R.id.iv_call_type).performClick();
        // The matching state is read before cancelMatch so the assertion reflects the moment of
        // the tap; cancelling right away keeps the match from outliving the test.
        boolean matching = MatchManager.instance().isMatching();
        MatchManager.instance().cancelMatch(activity);
        assertEquals(true, matching);
        // The refusal shows as the speed-matching tip toast; after settling, no call exists.
        assertEquals(activity.getString(R.string.tips_on_speed_matching), ShadowToast.getTextOfLatestToast());
        StubServerRule.settle();
        assertNull(AvCallManager.getInstance().getCurrentCall());
    }
}
