/*
 * Covers the screens reached from the mine section: level tabs, the job picker, the real-name and
 * WeChat checks, account clearing, the greeting-message editor, quick replies and the user's own
 * space. Each test logs in through MineTestSupport.login, which returns the seeded user's JSON
 * object, then opens one activity, acts on its views and waits with StubServerRule.await until the
 * screen or the server state shows the outcome. Server fields are read through
 * MineTestSupport.read or under the state's monitor. Content pickers are answered by registering a
 * content URI and feeding it back through receiveResult.
 */
package com.bellenix.xunai.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bellenix.xunai.function.account.activity.RealNameAuthenticationActivity;
import com.bellenix.xunai.function.account.activity.VcodeLoginActivity;
import com.bellenix.xunai.function.mine.activity.ClearAccountActivity;
import com.bellenix.xunai.function.mine.activity.MineAuthActivity;
import com.bellenix.xunai.function.mine.activity.MineLevelActivity;
import com.bellenix.xunai.function.mine.activity.WechatAuthActivity;
import com.bellenix.xunai.function.mine.activity.edit.JobSelectActivity;
import com.bellenix.xunai.function.module.accost.AccostMsgEditV2Activity;
import com.bellenix.xunai.function.quickreply.QuickRepliesActivity;
import com.bellenix.xunai.function.mine.bean.MySpace;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import account.UserAccountManager;
import app.manager.AppPreferences;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void levelScreenOpensOnTheTabItWasAskedFor() {
        MineTestSupport.login(server, 0);
        // The extra "tag" 1 asks for the second tab. Both the tab at index 1 (财富等级) and the
        // pager's current item must reflect it.
        Intent intent = new Intent().putExtra("tag", 1);
        MineLevelActivity activity = Robolectric.buildActivity(MineLevelActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_level);
        assertEquals(2, tabs.getTabCount());
        assertEquals("财富等级", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.vp_level)).getCurrentItem());
    }

    @Test
    public void jobSelectSavesTheChosenJobAndHandsItBack() throws Exception {
        JsonObject user = MineTestSupport.login(server, 0);
        JobSelectActivity activity = Robolectric.buildActivity(JobSelectActivity.class,
                new Intent().putExtra("job", "学生")).setup().get();
        GridView grid = activity.findViewById(R.id.job_gridview);
        // The eight jobs load asynchronously, and 学生 is passed in as the current job.
        StubServerRule.await(() -> grid.getAdapter().getCount() == 8);
        // Position 2 must be 医生. The save action is the navbar's third child. Once the activity
        // finishes, the stored job, the result code and the JOB extra are all checked.
        grid.performItemClick(null, 2, 2);
        ((ViewGroup) activity.findViewById(R.id.navbar)).getChildAt(2).performClick();
        StubServerRule.await(activity::isFinishing);
        assertEquals("医生", MineTestSupport.read(server, user, "job"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("医生", shadowOf(activity).getResultIntent().getStringExtra("JOB"));
    }

    @Test
    public void realNameCheckWaitsForTheRealPersonCheck() throws Exception {
        JsonObject user = MineTestSupport.login(server, 0);
        MineAuthActivity activity = Robolectric.buildActivity(MineAuthActivity.class).setup().get();
        // Before the real-person check has passed, the button only shows the toast 请先真人认证. Setting
        // samePerson to 1 on the server makes the second tap open RealNameAuthenticationActivity
        // for a result.
        activity.findViewById(R.id.btn_real_name_auth).performClick();
        StubServerRule.await(() -> "请先真人认证".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        synchronized (server.state()) {
            user.getAsJsonObject("space").getAsJsonObject("authInfo").addProperty("samePerson", 1);
        }
        activity.findViewById(R.id.btn_real_name_auth).performClick();
        // peekNextStartedActivityForResult leaves the intent queued, so the assertion below can
        // still take it.
        StubServerRule.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(RealNameAuthenticationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void clearingAnAccountWithoutPointsLogsOut() throws Exception {
        // Logged in with 1, unlike the 0 of the next test. The two tests differ only in this and
        // in the outcome: one logs out, the other files an application.
        JsonObject user = MineTestSupport.login(server, 1);
        ClearAccountActivity activity = Robolectric.buildActivity(ClearAccountActivity.class).setup().get();
        TextView submit = activity.findViewById(R.id.btn_submit);
        // Submit stays disabled until the agreement box is ticked.
        assertFalse(submit.isEnabled());
        activity.findViewById(R.id.cb_agree).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Clearing ends at VcodeLoginActivity, and the server no longer holds a token for the
        // user.
        StubServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VcodeLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(MineTestSupport.read(server, user, "token"));
    }

    @Test
    public void clearingAnAccountWithPointsLeavesAnApplication() throws Exception {
        // Here the user keeps the token tok-mine, and the server only marks clearApplied as true.
        JsonObject user = MineTestSupport.login(server, 0);
        ClearAccountActivity activity = Robolectric.buildActivity(ClearAccountActivity.class).setup().get();
        activity.findViewById(R.id.cb_agree).performClick();
        activity.findViewById(R.id.btn_submit).performClick();
        StubServerRule.await(() -> "true".equals(MineTestSupport.read(server, user, "clearApplied")));
        assertEquals("tok-mine", MineTestSupport.read(server, user, "token"));
    }

    @Test
    public void wechatCheckRefusesAnIdWithoutScreenshots() throws Exception {
        JsonObject user = MineTestSupport.login(server, 0);
        WechatAuthActivity activity = Robolectric.buildActivity(WechatAuthActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.et_wechat_id)).setText("wx_hua");
        activity.findViewById(R.id.btn_submit).performClick();
        // A fixed wait is used because an await cannot show that something never happens. It gives
        // an asynchronous submit 300 ms to reach the server before the test checks that the
        // activity stays open and wechatVerify is still 0.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        synchronized (server.state()) {
            assertEquals(0, user.getAsJsonObject("space").getAsJsonObject("authInfo").get("wechatVerify").getAsInt());
        }
    }

    @Test
    public void accostMessagesNeedTwoKindsAndNoSpaces() {
        MineTestSupport.login(server, 0);
        AccostMsgEditV2Activity activity = Robolectric.buildActivity(AccostMsgEditV2Activity.class,
                new Intent().putExtra("type", 0)).setup().get();
        EditText text = activity.findViewById(R.id.accost_txt_content);
        // The appended text contains a space and is rejected as a whole, leaving 你好. With only one
        // kind of message filled in, send answers 请编写2种以上消息。
        text.setText("你好");
        text.getText().append("hi there");
        assertEquals("你好", text.getText().toString());
        activity.findViewById(R.id.send_btn).performClick();
        assertEquals("请编写2种以上消息。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs the app
    public void accostEditorSavesAPickedPictureWithItsSize() throws Exception {
        MineTestSupport.login(server, 0);
        AccostMsgEditV2Activity activity = Robolectric.buildActivity(AccostMsgEditV2Activity.class,
                new Intent().putExtra("type", 0)).setup().get();
        // A real 40 by 30 PNG is encoded, because the saved picture's width and height are checked
        // against these numbers at the end.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://shots/accost");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // The picture slot opens a chooser dialog whose first option starts a pick for result.
        // Answering with the registered URI starts an upload, shown by a dialog that must close
        // before going on.
        activity.findViewById(R.id.pic_msg_image).performClick();
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Dialog uploading = ShadowDialog.getLatestDialog();
        StubServerRule.await(() -> !uploading.isShowing());

        ((EditText) activity.findViewById(R.id.accost_txt_content)).setText("你好");
        // Sending asks for a group name through a dialog fragment tagged "name". The looper is
        // idled so that fragment is in place before it is looked up.
        activity.findViewById(R.id.send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog name = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("name")).getDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("图文");
        name.findViewById(R.id.btn_commit).performClick();
        StubServerRule.await(activity::isFinishing);
        synchronized (server.state()) {
            // The new group is the last entry in quickReply.groups, and its first item is the
            // picture, stored with width 40 and height 30.
            JsonArray groups = server.state().getAsJsonObject("quickReply").getAsJsonArray("groups");
            JsonObject picture = groups.get(groups.size() - 1).getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
            assertEquals(40, picture.get("width").getAsInt());
            assertEquals(30, picture.get("height").getAsInt());
        }
    }

    @Test
    public void quickRepliesShowHelpFirstAndAddThroughTheEditor() throws Exception {
        MineTestSupport.login(server, 0);
        // The page not yet opened (the app's settings object outlives earlier tests that open it).
        AppPreferences marks = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        marks.putBoolean("qr_page_first_time", true);
        marks.apply();
        QuickRepliesActivity activity = Robolectric.buildActivity(QuickRepliesActivity.class).setup().get();
        // With the first-time flag set, the help dialog must be the latest dialog at start. It is
        // dismissed before tapping add, which opens the editor.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.btn_add).performClick();
        StubServerRule.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AccostMsgEditV2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatCheckUploadsThreeScreenshotsAndSendsThem() throws Exception {
        JsonObject user = MineTestSupport.login(server, 0);
        WechatAuthActivity activity = Robolectric.buildActivity(WechatAuthActivity.class).setup().get();
        // slots and deletes pair up by index. A slot's delete icon turns visible only once its
        // screenshot is in, and the loop waits for that before the next pick, because each pick
        // reads the latest dialog and the next started activity.
        int[] slots = {R.id.iv_screenshot1, R.id.iv_screenshot2, R.id.iv_screenshot3};
        int[] deletes = {R.id.iv_delete1, R.id.iv_delete2, R.id.iv_delete3};
        for (int i = 0; i < 3; i++) {
            Uri uri = Uri.parse("content://shots/" + i);
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            activity.findViewById(slots[i]).performClick();
            ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
                    .getChildAt(0).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            View delete = activity.findViewById(deletes[i]);
            StubServerRule.await(() -> delete.getVisibility() == View.VISIBLE);
        }
        ((TextView) activity.findViewById(R.id.et_wechat_id)).setText("wx_hua");
        // With three screenshots and an id, submit finishes with AUTH_RESULT true and wechatVerify
        // 2 on the server, against the 0 left by the test without screenshots.
        activity.findViewById(R.id.btn_submit).performClick();
        StubServerRule.await(activity::isFinishing);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("AUTH_RESULT", false));
        synchronized (server.state()) {
            assertEquals(2, user.getAsJsonObject("space").getAsJsonObject("authInfo").get("wechatVerify").getAsInt());
        }
    }

    @Test
    public void ownSpaceComesFromTheServerAndIsKeptForItsAccount() throws Exception {
        MineTestSupport.login(server, 1);
        MySpace[] loaded = new MySpace[1];
        // The callback stores the space in a one-element array, since a lambda can't assign a
        // local. The checks then read UserAccountManager.getMySpace, which must hold the loaded
        // space.
        UserAccountManager.requestMySpace((ok, space, code) -> loaded[0] = space);
        StubServerRule.await(() -> loaded[0] != null);
        assertEquals("阿杰", UserAccountManager.getMySpace().getNickName());
        assertEquals(1, UserAccountManager.getMySpace().getVip().isVip());
        assertTrue(UserAccountManager.isMale());
    }
}
