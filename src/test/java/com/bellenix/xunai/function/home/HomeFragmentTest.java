/*
 * Exercises the home screen and its nearby tab against the stub server, from login through the
 * list rows, the header buttons and the location flow. Each test logs 100001 in with
 * HomeTestSupport and starts MainActivity or hosts a single page. It then waits with
 * StubServerRule.await for server-fed content and lays out the lists at a fixed size so their rows
 * exist to click. Started screens are read from the activity's shadow. Seeded server state is
 * changed under its lock before events that make the screens reload it.
 */
package com.bellenix.xunai.function.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.component.LoopViewPager;
import com.bellenix.xunai.function.ad.AdBanner;
import com.bellenix.xunai.function.charge.ChargeGoldActivity;
import com.bellenix.xunai.function.account.activity.RealPersonAuthenticationActivity;
import com.bellenix.xunai.function.home.adapter.HomeAdapter;
import com.bellenix.xunai.function.im.chat.AppChatActivity;
import com.bellenix.xunai.function.home.perfectInfo.PerfectInfoView;
import com.bellenix.xunai.function.webview.WebviewActivity;
import com.bellenix.xunai.view.PrivacyDialog;
import com.bellenix.xunai.function.space.UserSpaceActivity;
import com.njct.tcthl.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import account.AccountManager;
import app.dialog2.AccostFirstTipsDialog;
import event.PayEvent;
import match.MatchManager;
import realauth.RealAuthEvent;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theHomeTabListsUsersWhoseVoiceSignPlaysRowOpensTheirSpaceAccostFirstShowsTheTipThenSendsAndOffersTheChat() throws Exception {
        // Registers the voice file with an 8000 ms duration so the shadow media player knows the
        // source and can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("voice/200002.aac"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        HomeTestSupport.login(server);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // main_tab_0 is the tag under which the first tab is found; the assertion confirms it is
        // the home fragment.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        assertTrue(home instanceof HomeFragment);
        StubServerRule.await(() -> HomeTestSupport.shownList(home) != null && HomeTestSupport.shownList(home).getAdapter().getItemCount() > 0);
        RecyclerView list = HomeTestSupport.shownList(home);
        // A 4000-pixel height lays out every seeded row at once, so both searches below see all of
        // them without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.home_tv_name);
            if (name != null && "阿杰".contentEquals(name.getText())) row = list.getChildAt(i);
        }
        View voice = null;
        // No early exit: the last row with a visible voice sign wins, and the test expects at
        // least one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View sign = list.getChildAt(i).findViewById(R.id.home_voice_sign);
            if (sign != null && sign.getVisibility() == View.VISIBLE) voice = sign;
        }
        voice.performClick();
        // Idling runs the work the click posts to the main looper, after which the sign's selected
        // state shows playback has started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.isSelected());
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!voice.isSelected());
        row.performClick();
        Intent space = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        // The row found by the name 阿杰 opens uid 200001's space.
        assertEquals("200001", space.getStringExtra("uid"));

        View accost = row.findViewById(R.id.home_btn_accost);
        // The first accost only shows the one-time tip dialog: the button stays enabled and, after
        // settling, visible, so nothing was sent.
        accost.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AccostFirstTipsDialog);
        assertTrue(accost.isEnabled());
        StubServerRule.settle();
        assertEquals(View.VISIBLE, accost.getVisibility());
        // With the tip already shown, the second click sends; the button hides once the server
        // accepts.
        accost.performClick();
        StubServerRule.await(() -> accost.getVisibility() == View.GONE);
        assertEquals("搭讪成功", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.home_btn_chat).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void theHomeTabAsksConsentPlaysMatchedPairsAndItsButtonsOpenVipRealAuthAndTheSecondaryMatch() throws Exception {
        HomeTestSupport.login(server);
        // Marked as charged before the activity starts, so the VIP badge is shown on first bind.
        AccountManager.getUser().setCharged(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getSupportFragmentManager().findFragmentByTag("main_tab_0").requireView();
        // Advances the clock 600 ms so delayed start-up work runs, after which the latest dialog
        // is the privacy dialog whose consent is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((PrivacyDialog) ShadowDialog.getLatestDialog()).positiveView.performClick();
        StubServerRule.await(() -> ((SVGAImageView) root.findViewById(R.id.svga_view)).isAnimating());

        View badge = root.findViewById(R.id.vip_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        // Only the extra is checked here, not the target screen.
        assertEquals(41, shadowOf(activity).getNextStartedActivity().getIntExtra("INTENT_SCENE", 0));
        AccountManager.getUser().setCharged(false);
        // The badge is checked right after post with no idling, so the PayEvent handler runs
        // during post on this thread and rereads the charged flag.
        EventBus.getDefault().post(new PayEvent(3));
        assertEquals(View.GONE, badge.getVisibility());

        root.findViewById(R.id.real_auth_button).performClick();
        // The real-auth button waits on a server reply before starting the web page, hence the
        // wait for any started activity.
        StubServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WebviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PerfectInfoView perfectInfo = root.findViewById(R.id.perfect_info_view);
        // Tips type 1 is the state whose button opens real-person authentication for a result.
        StubServerRule.await(() -> Integer.valueOf(1).equals(perfectInfo.getTipsType()));
        perfectInfo.getBtnDo().performClick();
        assertEquals(RealPersonAuthenticationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Marks the seeded user as authenticated; the RealAuthEvent then makes the view reload
        // and, with nothing left, hide.
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("isPersonAuth", true);
        }
        EventBus.getDefault().post(new RealAuthEvent());
        StubServerRule.await(() -> perfectInfo.getVisibility() == View.GONE);

        // Audio permission is granted first; the secondary button then toggles matching: the first
        // click starts it, the second stops it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View secondary = root.findViewById(R.id.secondary_button);
        secondary.performClick();
        assertTrue(MatchManager.instance().isMatching());
        secondary.performClick();
        assertTrue(!MatchManager.instance().isMatching());
    }

    /** The seeded home: its ad opens the recharge screen, and 小雨, listed there, has a space, so her accost is sent. */
    @Test
    public void theHomeAdOpensRechargeAndAListedUserIsAccosted() throws Exception {
        HomeTestSupport.login(server);
        // The tip is marked shown, so one accost click sends directly.
        AccountManager.getSettings().setAccostTipShown(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        StubServerRule.await(() -> HomeTestSupport.shownList(home) != null && HomeTestSupport.shownList(home).getAdapter().getItemCount() > 0);
        RecyclerView list = HomeTestSupport.shownList(home);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // One pass both accosts 小雨 and taps the ad banner, whichever rows hold them.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.home_tv_name);
            AdBanner ad = list.getChildAt(i).findViewById(R.id.ad_banner);
            if (name != null && "小雨".contentEquals(name.getText())) list.getChildAt(i).findViewById(R.id.home_btn_accost).performClick();
            if (ad != null) {
                LoopViewPager pager = ad.getVp();
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point, 50 ms apart, form a tap on the banner's
                // pager.
                pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            }
        }
        assertEquals(ChargeGoldActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The accost's toast comes after the server answers, so it is awaited after the
        // synchronous recharge start is checked.
        StubServerRule.await(() -> "搭讪成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theNearbyTabWaitsForTheLocationThenListsTheNearestFirstAndLoadsMore() throws Exception {
        HomeTestSupport.login(server);
        // Argument 1 builds the nearby tab; without the location permission it first shows its
        // no-permission layout.
        HomeUsersFragment nearby = HomeUsersFragment.Companion.newInstance(1);
        HomeTestSupport.host(nearby);
        View root = nearby.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_permission_layout).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A last known GPS fix is set, so the location request answers at once with these
        // coordinates.
        Location beijing = new Location(LocationManager.GPS_PROVIDER);
        beijing.setLatitude(39.9);
        beijing.setLongitude(116.4);
        beijing.setTime(1);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, beijing);
        root.findViewById(R.id.btn_open_location).performClick();
        HomeAdapter adapter = (HomeAdapter) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter();
        // Four users come back, with 200003 first, the one the server ranks nearest these
        // coordinates.
        StubServerRule.await(() -> adapter.getItemCount() == 4);
        assertEquals(View.GONE, root.findViewById(R.id.no_permission_layout).getVisibility());
        assertEquals("200003", adapter.getDatas().get(0).getUid());

        ((SmartRefreshLayout) root.findViewById(R.id.refresh_layout)).autoLoadMore();
        // Two seconds of looper time let the load-more animation and its request start; a fifth
        // user arriving shows the next page was appended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StubServerRule.await(() -> adapter.getItemCount() == 5);
    }
}
