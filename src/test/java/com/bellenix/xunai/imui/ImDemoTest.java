/*
 * Runs the IM demo's MainActivity under TestApplication and drives it through its login, send and
 * list buttons. Results come back through callbacks queued on the main looper, so every click is
 * followed by idle() before anything is checked. Outcomes are read three ways: from log lines
 * under the imdemo tag, from the C2C history with test_user_b fetched through V2TIMManager, and
 * from the rows of the ConvListActivity that the list button starts.
 */
package com.bellenix.xunai.imui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellenix.xunai.imui.ui.test.ConvListActivity;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubserver.CleanStart;

/** The IM demo program: its Application, MainActivity's login/send/list buttons, the conversation list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ImDemoTest {
    @Rule
    public CleanStart clean = new CleanStart();

    /**
     * Runs every task queued on the main looper, so queued callbacks have finished before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the activity, clicks login and idles; afterwards the SDK reports test_user_a as the
     * logged-in user.
     */
    private static MainActivity loggedIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.imui_login).performClick();
        idle();
        return activity;
    }

    /**
     * Keeps only the message text of each imdemo entry, so assertions can match whole log lines
     * with contains.
     */
    private static List<String> logs() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("imdemo")) lines.add(item.msg);
        return lines;
    }

    /**
     * Asks for up to 1000 history messages with test_user_b. The one-element array lets the
     * anonymous callback hand the count back, and idle() runs that callback before the count is
     * read. An error leaves the count at 0.
     */
    private static int historyWithB() {
        int[] size = {0};
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("test_user_b", 1000, null,
                new com.tencent.imsdk.v2.V2TIMValueCallback<List<com.tencent.imsdk.v2.V2TIMMessage>>() {
                    @Override public void onSuccess(List<com.tencent.imsdk.v2.V2TIMMessage> list) { size[0] = list.size(); }
                    @Override public void onError(int code, String desc) { }
                });
        idle();
        return size[0];
    }

    @Test
    public void loginReachesTheObservers() {
        loggedIn();
        assertEquals("test_user_a", V2TIMManager.getInstance().getLoginUser());
        assertTrue(logs().contains("ConnectStatus = Connected"));
        assertTrue(logs().contains("login result = ActionSucceeded"));
    }

    @Test
    public void twoSendsMakeTwoMessages() {
        MainActivity activity = loggedIn();
        // The count is taken before sending, so the final check counts only the two new messages,
        // whatever history already exists.
        int before = historyWithB();
        activity.findViewById(R.id.imui_send).performClick();
        idle();
        activity.findViewById(R.id.imui_send).performClick();
        idle();
        assertTrue(logs().contains("send result = SendSucceeded"));
        assertEquals(before + 2, historyWithB());
    }

    @Test
    public void listShowsTheConversationWithB() {
        MainActivity activity = loggedIn();
        activity.findViewById(R.id.imui_send).performClick();
        idle();
        activity.findViewById(R.id.imui_list).performClick();
        // Under Robolectric the list button only records the intent it starts, so the test builds
        // ConvListActivity from that intent itself and idles so the rows load.
        Intent next = shadowOf(activity).getNextStartedActivity();
        ConvListActivity list = Robolectric.buildActivity(ConvListActivity.class, next).setup().get();
        idle();
        ViewGroup rows = list.findViewById(R.id.imui_conv_list);
        boolean found = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.imui_conv_name);
            TextView text = rows.getChildAt(i).findViewById(R.id.imui_conv_text);
            // Every row is checked for one naming test_user_b with the sent text, so the order of
            // the rows does not matter.
            found |= "test_user_b".contentEquals(name.getText()) && "测试测试".contentEquals(text.getText());
        }
        assertTrue(found);
    }
}
