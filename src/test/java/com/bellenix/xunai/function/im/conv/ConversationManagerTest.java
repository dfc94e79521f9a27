/*
 * Tests ConversationManager.refresh: the tip dialog shown once a day, and the one-time clearing of
 * pinned conversations for each account. It also checks how both behave when the activity showing
 * the tip is destroyed, or when the IM list request fails. Helpers sign an account in to the app
 * and to IM with one pinned C2C chat, and read the pin back from the IM conversation manager.
 * Every asynchronous step is driven by idling the main looper, so callbacks land before the
 * asserts run.
 */
package com.bellenix.xunai.function.im.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.LocalImCloud;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import account.AccountManager;
import app.manager.AppPreferences;
import app.core.AppContextHolder;
import imclient.IMClient;
import imclient.UserSigGenerator;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class ConversationManagerTest {
    @Rule
    public CleanStart clean = new CleanStart();

    /**
     * The callback runs only when the main looper is idled, so the flag stays false until then. An
     * error also leaves it false.
     */
    private static boolean pinned(String conversationId) {
        boolean[] pinned = {false};
        V2TIMManager.getConversationManager().getConversationList(Collections.singletonList(conversationId),
                new V2TIMValueCallback<List<V2TIMConversation>>() {
                    @Override public void onSuccess(List<V2TIMConversation> list) { pinned[0] = list.get(0).isPinned(); }
                    @Override public void onError(int code, String desc) { }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return pinned[0];
    }

    /** Signs uid in, to the app and to IM, with a pinned chat from 200001. */
    private static void signInWithAPinnedChat(String uid, String token) {
        // The account JSON is built by concatenation, so uid and token must not contain quotes.
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"" + uid + "\",\"token\":\"" + token + "\"}", AccountInfo.class));
        IMClient.Companion.getInstance().login(uid, UserSigGenerator.INSTANCE.genTestUserSig(uid));
        shadowOf(Looper.getMainLooper()).idle();
        // A text from 200001 creates the c2c_200001 conversation, which must exist before it can
        // be pinned.
        LocalImCloud.get().sendText("200001", uid, "hi");
        V2TIMManager.getConversationManager().pinConversation("c2c_200001", true, new V2TIMCallback() {
            @Override public void onSuccess() { }
            @Override public void onError(int code, String desc) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pinned("c2c_200001"));
    }

    @Test
    public void refreshTipsOnceADayAndClearsThePinsOncePerAccount() {
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
        // Not yet marked in this JVM's settings: today's tip, "don't show again", either account's cleared pins.
        AppPreferences marks = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        marks.putString("CONVERSATIONS_DELETED_DATE", "");
        marks.putBoolean("NOT_SHOW_DELETE_CONVERSATIONS_DIALOG", false);
        marks.putBoolean("CLEAR_PIN_CONVERSATIONS_100001", false);
        marks.putBoolean("CLEAR_PIN_CONVERSATIONS_cm_b", false);
        marks.apply();
        signInWithAPinnedChat("100001", "t1");

        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = first.get();
        ConversationManager.INSTANCE.refresh(activity);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Advances one second for the manager's pass over the list, then idles twice more so the
        // callbacks it posts have run before the pin is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, pinned("c2c_200001"));

        tip.dismiss();
        // A second refresh on the same day must not show the tip again. getLatestDialog still
        // returns the dismissed tip, hence the isShowing check.
        ConversationManager.INSTANCE.refresh(activity);
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());

        // The screen goes mid-cycle; the next day's tip, from another screen, is that screen's own.
        first.pause().stop().destroy();
        // Clearing the date again makes the next refresh act as on a new day.
        AppPreferences.getInstance(activity).putString("CONVERSATIONS_DELETED_DATE", "");
        AppPreferences.getInstance(activity).apply();
        ActivityController<FragmentActivity> other = Robolectric.buildActivity(FragmentActivity.class).setup();
        ConversationManager.INSTANCE.refresh(other.get());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // The dialog's context wraps an activity. Unwrapping it shows the tip was built on the new
        // activity, not the destroyed one.
        assertSame(other.get(), ((ContextWrapper) again.getContext()).getBaseContext());
        again.dismiss();

        // That refresh's list request fails (IM signed out); the next one, for another account, still runs.
        V2TIMManager.getInstance().logout(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // cm_b gets its own pinned chat. Its clear-pins mark was reset at the start, so this
        // refresh must still clear the pin after the earlier failure.
        signInWithAPinnedChat("cm_b", "t2");
        ConversationManager.INSTANCE.refresh(other.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, pinned("c2c_200001"));
    }
}
