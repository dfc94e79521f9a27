/*
 * Tests the space screen's own buttons and menus against the stub server, logged in as 100001.
 * open starts UserSpaceActivity for a uid and waits until the nickname is filled in. Started
 * screens are then read from Robolectric's queue of started activities through next. The relation,
 * wallet and profile records of the stub server are read or changed under the state lock. Popup
 * menus are driven with real touch events after a manual layout, and the gift test listens on the
 * default EventBus.
 */
package com.bellenix.xunai.function.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bellenix.xunai.function.avcall.AvCallManager;
import com.bellenix.xunai.function.im.event.GiftShowEvent;
import com.bellenix.xunai.view.VoiceSignView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;
import com.tencent.liteav.trtccalling.model.TRTCCalling;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import com.bellenix.xunai.function.home.HomeTestSupport;
import stubserver.StubServerRule;
import velrotix.LocationTipsPopup;

/** The space screen's own actions, as a home row (UserSpaceActivity.start) opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserSpaceScreenTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts GiftShowEvent posts seen by onGift. It changes only while the gift test has this
     * instance registered.
     */
    private int gifts;

    @Before
    public void login() {
        HomeTestSupport.login(server);
        // Empties the queue of started activities so that next() and getNextStartedActivity see
        // only screens started by the test itself.
        shadowOf(app).clearNextStartedActivities();
    }

    private UserSpaceActivity open(String uid) throws InterruptedException {
        Intent intent = new Intent(app, UserSpaceActivity.class).putExtra("uid", uid);
        UserSpaceActivity activity = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_nickname);
        // A non-empty nickname marks the user load as done. settle does not fail on a timeout, so
        // an unknown uid still returns the activity.
        UserSpaceActivityTest.settle(() -> name.getText().length() > 0);
        return activity;
    }

    /** The simple name of the next screen started, or null. */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The regex keeps only what follows the last dot, so ".a.b.ReportContentActivity" becomes
        // "ReportContentActivity", whether or not the short name is package-relative.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /**
     * Reads one integer flag, such as "blocked", from the relation record keyed "100001>200001".
     */
    private int relation(String flag) {
        synchronized (server.state()) {
            return server.state().getAsJsonObject("space").getAsJsonObject("relations")
                    .getAsJsonObject("100001>200001").get(flag).getAsInt();
        }
    }

    /** Taps row index of the more menu that is showing, and returns its title. */
    private String tapMoreItem(int index) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content has not been laid out here, so the list is measured at an exact 1080
        // width and at most 1920 height, then laid out. This gives the RecyclerView child rows
        // with real bounds for getChildAt and the tap position.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView list = content.findViewById(R.id.rc);
        View row = list.getChildAt(index);
        String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        // Row bounds are relative to the list, so the centre point is already in the coordinates
        // that list.dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 20 ms apart form a tap that goes through the list's
        // own touch handling rather than a direct performClick on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work that the tap posted to the main looper before the title is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void moreMenuReportsAndBlacklistsAfterConfirmAndRemovesAtOnce() throws Exception {
        UserSpaceActivity activity = open("200001");
        activity.findViewById(R.id.iv_more).performClick();
        // Row 0 starts the report screen straight away, with the viewed uid and scene 8 as extras.
        assertEquals("举报", tapMoreItem(0));
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals("ReportContentActivity", report.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("200001", report.getStringExtra("UID"));
        assertEquals(8, report.getIntExtra("scene", 0));

        activity.findViewById(R.id.iv_more).performClick();
        // Row 1 asks for confirmation first, and only the positive button sends the blacklist
        // request.
        assertEquals("加入黑名单", tapMoreItem(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the server flag is set and the toast is shown, since both follow the
        // asynchronous reply.
        StubServerRule.await(() -> relation("blocked") == 1 && "已拉黑".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.iv_more).performClick();
        // Once the user is blocked, the same row reads as removal. It acts without a dialog,
        // because no dialog button is clicked before the flag returns to 0.
        assertEquals("移出黑名单", tapMoreItem(1));
        StubServerRule.await(() -> relation("blocked") == 0);
    }

    @Subscribe
    public void onGift(GiftShowEvent event) {
        gifts++;
    }

    @Test
    public void giftOpensTheChatAndShowsTheGiftHalfASecondLater() throws Exception {
        UserSpaceActivity activity = open("200001");
        // The test registers only after open, so any events from the screen's loading are not
        // counted.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.btn_gift).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            assertEquals("AppChatActivity", next());
            // No event after 400 ms but one after 600 ms in total, so the event is posted with a
            // delay between 400 and 600 ms after the chat starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            assertEquals(0, gifts);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(1, gifts);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void callButtonInvitesTheUserFromTheSpaceScene() throws Exception {
        // Camera and microphone permissions are granted up front so that the call button goes on
        // without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        synchronized (server.state()) {
            // Sets gold on the caller's stub wallet before the screen opens and reads it.
            server.wallet("100001").addProperty("gold", 1000);
        }
        UserSpaceActivity activity = open("200001");
        activity.findViewById(R.id.btn_call).performClick();
        // The invitation is set up asynchronously, so the test waits for AvCallManager to hold a
        // current call.
        StubServerRule.await(() -> AvCallManager.getInstance().getCurrentCall() != null);
        assertEquals(8, AvCallManager.getInstance().getCurrentCall().dataInfo.scene);
        assertEquals("200001", TRTCCalling.sharedInstance(app).getCallUserId());
        // Hanging up and idling one second lets the work posted by the hang-up run within this
        // test.
        AvCallManager.getInstance().hangup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void voiceSignPlaysAndStopsOnTap() throws Exception {
        // Registers the voice file with ShadowMediaPlayer with 8000 ms of duration and no
        // preparation delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("voice/200001.aac"), new ShadowMediaPlayer.MediaInfo(8000, 0));
        UserSpaceActivity activity = open("200001");
        VoiceSignView voice = activity.findViewById(R.id.voice_sign_view);
        UserSpaceActivityTest.settle(() -> voice.getVoiceSign() != null);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // The first selected state is read rather than assumed. One tap must flip it and a second
        // tap must restore it.
        boolean playing = voice.isSelected();
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!playing, voice.isSelected());
        voice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(playing, voice.isSelected());
        assertTrue(voice.getText().toString().endsWith("8\""));
        activity.findViewById(R.id.tv_location).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow() instanceof LocationTipsPopup);
    }

    @Test
    public void ownSpaceOpensEditLevelAndTheProfileEntries() throws Exception {
        UserSpaceActivity activity = open("100001");
        TextView job = activity.findViewById(R.id.tv_job);
        UserSpaceActivityTest.settle(() -> "职业：设计师".equals(job.getText().toString()));
        activity.findViewById(R.id.btn_edit_info).performClick();
        assertEquals("MineEditInfoActivity", next());
        activity.findViewById(R.id.space_iv_wealth).performClick();
        assertEquals("MineLevelActivity", next());
        activity.findViewById(R.id.auth_layout).performClick();
        assertEquals("MineAuthActivity", next());
        // A click on this entry starts no screen, so next() is null.
        activity.findViewById(R.id.real_name_auth_layout).performClick(); // already passed
        assertNull(next());
        activity.findViewById(R.id.real_person_auth_layout).performClick();
        assertEquals("RealPersonAuthenticationActivity", next());
        activity.findViewById(R.id.rl_base_info).performClick();
        assertEquals("MineEditInfoActivity", next());
        activity.findViewById(R.id.signature_layout).performClick();
        Intent signature = shadowOf(app).getNextStartedActivity();
        // Only the suffix of the full class name is checked for the signature screen.
        assertTrue(signature.getComponent().getClassName().endsWith("SignatureActivity"));
        activity.findViewById(R.id.photo_wall_layout).performClick();
        assertEquals("PhotoWallEditActivity", next());
    }

    @Test
    public void unknownUserToastsAndClosesTheScreen() throws Exception {
        // Uid 999 has no record in the stub server, so the user load fails.
        Intent intent = new Intent(app, UserSpaceActivity.class).putExtra("uid", "999");
        UserSpaceActivity activity = Robolectric.buildActivity(UserSpaceActivity.class, intent).setup().get();
        StubServerRule.await(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Right after the toast the screen is still open. It finishes only after 350 ms more of
        // main-looper time, so the close is posted with a delay.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertTrue(activity.isFinishing());
    }

    /** With a video show the pager holds [video][cover (avatar)][photo]; the video opens full screen. */
    @Test
    public void photoWallHasTheVideoSlotTheCoverAndThePhotos() throws Exception {
        synchronized (server.state()) {
            // The video show is added to 200001's profile before the screen opens, so the first
            // load already includes it.
            server.state().getAsJsonObject("space").getAsJsonObject("profiles").getAsJsonObject("200001").add("videoShow", new Gson().fromJson(
                    "{\"hasVideo\":true,\"cover\":\"video/200001_cover.png\",\"src\":\"video/200001.mp4\"}", JsonObject.class));
        }
        UserSpaceActivity activity = open("200001");
        TextView count = activity.findViewById(R.id.tv_photo_count);
        // The counter's total goes from 2 to 3 once the video slot is added.
        StubServerRule.await(() -> "1/3".equals(count.getText().toString()));
        // ViewPager2 keeps its pages in an internal RecyclerView, which is its only child.
        RecyclerView pages = (RecyclerView) ((ViewPager2) activity.findViewById(R.id.photo_pager)).getChildAt(0);
        // View type 1 is the video slot at position 0, and view type 0 is the cover at position 1.
        assertEquals(1, pages.getAdapter().getItemViewType(0));
        assertEquals(0, pages.getAdapter().getItemViewType(1));
        // findViewByPosition returns a view only for a page that is laid out. That holds for
        // position 0 once the counter has updated.
        View video = pages.getLayoutManager().findViewByPosition(0).findViewById(R.id.space_video);
        video.performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals("VideoShowFullActivity", full.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}
