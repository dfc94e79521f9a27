/*
 * Covers the moments list of a user space and of a topic. The tall 400 by 3000 dp configuration
 * lets many rows be laid out at once. Tests cover offline display of the user's own moments,
 * paging past a full page, row and avatar taps, a moment without author info, text collapse, and a
 * voice comment that is too short. openMoments starts UserSpaceActivity, switches to the moments
 * page and waits until row finds an attached row starting with the given text. Tests edit the
 * server's moments array before opening a screen.
 */
package com.bellenix.xunai.function.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.function.square.TopicActivity;
import com.bellenix.xunai.function.square.bean.Moment;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;
import com.whodm.devkit.recyclerview.DevkitRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** The moments tab (DynamicFragment + MomentAdapter) of a space. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MomentListTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    /**
     * The test application, used for intents, system services, permissions and the record of
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void login() {
        HomeTestSupport.login(server);
        // Clearing the started-activity record lets getNextStartedActivity return only this test's
        // intents.
        shadowOf(app).clearNextStartedActivities();
    }

    private JsonArray moments() {
        // The live moments array; every caller here uses it inside a block that holds the state
        // lock.
        return server.state().getAsJsonObject("space").getAsJsonArray("moments");
    }

    /** Opens uid's space on its moments tab and waits for the row showing text. */
    private UserSpaceActivity openMoments(String uid, String text) throws InterruptedException {
        Intent intent = new Intent(app, UserSpaceActivity.class).putExtra("uid", uid);
        UserSpaceActivity activity = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        ((ViewPager2) activity.findViewById(R.id.tab_pager)).setCurrentItem(1, false);
        // row returns null until the list exists and a child shows the text, so await keeps
        // polling through loading.
        StubServerRule.await(() -> row(activity, text) != null);
        return activity;
    }

    private static View row(UserSpaceActivity activity, String text) {
        HuaHuoRecyclerView<?> list = activity.findViewById(R.id.rv_moments);
        // The list may not be inflated yet while the page is being created; null means keep
        // waiting.
        if (list == null) {
            return null;
        }
        // Only attached children are searched, and startsWith lets a prefix match longer content.
        for (int i = 0; i < list.getRecyclerView().getChildCount(); i++) {
            View child = list.getRecyclerView().getChildAt(i);
            TextView content = child.findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().startsWith(text)) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void ownMomentsAreKeptAndShownWhenOffline() throws Exception {
        openMoments("100001", "新的一周，加油");
        synchronized (server.state()) {
            // Iterating backwards keeps indices valid while every moment by 100001 is removed from
            // the server.
            for (int i = moments().size() - 1; i >= 0; i--) {
                if ("100001".equals(moments().get(i).getAsJsonObject().get("uid").getAsString())) {
                    moments().remove(i);
                }
            }
        }
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server emptied of these moments, the second open must
        // still show the first one, so it comes from what was kept during the first open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UserSpaceActivity offline = openMoments("100001", "今天唱了一首歌");
        assertTrue(row(offline, "新的一周，加油") != null);
    }

    @Test
    public void aFullPageLoadsTheNextOneAlsoAfterTheTabRefreshes() throws Exception {
        synchronized (server.state()) {
            // Ten added moments by 200001 plus the seeded one give 11; the list reaches 11 only if
            // a full first page leads to loading the next.
            for (int i = 0; i < 10; i++) {
                moments().add(new Gson().fromJson("{\"momentId\":\"x" + i + "\",\"uid\":\"200001\",\"momentType\":0,\"humanTime\":\"刚刚\","
                        + "\"momentInfo\":{\"content\":\"第" + i + "条\"},\"favors\":[],\"comments\":[]}", JsonObject.class));
            }
        }
        UserSpaceActivity activity = openMoments("200001", "第9条");
        HuaHuoRecyclerView<?> list = activity.findViewById(R.id.rv_moments);
        StubServerRule.await(() -> list.getItemList().size() == 11);
        assertEquals(11, list.getItemList().size());

        synchronized (server.state()) {
            // m1's content is changed on the server so the refreshed list can be told apart from
            // the first load.
            moments().get(0).getAsJsonObject().getAsJsonObject("momentInfo").addProperty("content", "改过的m1");
        }
        ViewPager2 pager = activity.findViewById(R.id.tab_pager);
        // Leaving and reselecting the tab refreshes it. The list must again reach 11, with the
        // edited moment at index 10, so paging still works after a refresh.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(1, false);
        StubServerRule.await(() -> list.getItemList().size() == 11
                && "改过的m1".equals(((Moment) list.getItemList().get(10)).getMomentInfo().getContent()));
    }

    @Test
    public void rowOpensTheDetailAndTheAvatarTheAuthorsSpace() throws Exception {
        UserSpaceActivity activity = openMoments("200001", "#周末去哪儿#");
        View row = row(activity, "#周末去哪儿#");
        // A row tap starts MomentDetailActivity with moment id m1, and the avatar tap then starts
        // UserSpaceActivity for uid 200001.
        row.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("MomentDetailActivity"));
        assertEquals("m1", detail.getStringExtra("INTENT_MOMENT_ID"));
        row.findViewById(R.id.iv_author).performClick();
        Intent space = shadowOf(app).getNextStartedActivity();
        assertTrue(space.getComponent().getClassName().endsWith("UserSpaceActivity"));
        assertEquals("200001", space.getStringExtra("uid"));
    }

    /** A moment whose author's account is gone comes without author info; its topic still lists it, with no follow button. */
    @Test
    public void aMomentWithoutItsAuthorIsListed() throws Exception {
        synchronized (server.state()) {
            // m1's uid is replaced before the topic opens, so the moment comes back without author
            // info.
            moments().get(0).getAsJsonObject().addProperty("uid", "299999");
        }
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class,
                new Intent(app, TopicActivity.class).putExtra("topic", "周末去哪儿")).setup().get();
        HuaHuoRecyclerView<?> list = topic.findViewById(R.id.recycler);
        // The first attached row is confirmed to be m1 by its content prefix before its follow
        // button is read.
        StubServerRule.await(() -> list.getRecyclerView().getChildCount() > 0 && list.getRecyclerView().getChildAt(0).findViewById(R.id.tv_content) != null
                && ((TextView) list.getRecyclerView().getChildAt(0).findViewById(R.id.tv_content)).getText().toString().startsWith("#周末去哪儿#"));
        assertEquals(View.GONE, list.getRecyclerView().getChildAt(0).findViewById(R.id.tv_follow).getVisibility());
    }

    @Test
    public void longTextCollapsesAtEightLinesAndOpensOnTap() throws Exception {
        StringBuilder text = new StringBuilder("长文");
        // The content becomes twelve lines, the first plus eleven numbered ones, which is more
        // than the eight-line cap.
        for (int i = 1; i < 12; i++) {
            text.append("\n第").append(i).append("行");
        }
        synchronized (server.state()) {
            moments().get(0).getAsJsonObject().getAsJsonObject("momentInfo").addProperty("content", text.toString());
        }
        UserSpaceActivity activity = openMoments("200001", "长文");
        View row = row(activity, "长文");
        TextView expand = row.findViewById(R.id.tv_expand);
        TextView content = row.findViewById(R.id.tv_content);
        // The expand control appears only after the text is laid out, so it is awaited. Collapsed
        // content is capped at 8 lines and expanded content at Integer.MAX_VALUE, and each tap
        // toggles the label back and forth.
        StubServerRule.await(() -> expand.getVisibility() == View.VISIBLE);
        assertEquals(8, content.getMaxLines());
        expand.performClick();
        assertEquals("收起", expand.getText().toString());
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        expand.performClick();
        assertEquals("全文", expand.getText().toString());
        assertEquals(8, content.getMaxLines());
    }

    @Test
    public void holdingTheFlipButtonBrieflyIsTooShortForAVoiceComment() throws Exception {
        // RECORD_AUDIO is granted first so the press reaches the recording path and its duration
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        UserSpaceActivity activity = openMoments("200001", "#周末去哪儿#");
        View flip = row(activity, "#周末去哪儿#").findViewById(R.id.flip_view);
        ViewParent list = flip.getParent();
        // Walks up from flip to the enclosing DevkitRecyclerView, which receives the up event
        // below.
        while (!(list instanceof DevkitRecyclerView)) {
            list = list.getParent();
        }
        long now = SystemClock.uptimeMillis();
        // Down on flip at time now, then idle so work posted for the press runs.
        flip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ((View) list).dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录音时间不能少于3秒", ShadowToast.getTextOfLatestToast());
    }
}
