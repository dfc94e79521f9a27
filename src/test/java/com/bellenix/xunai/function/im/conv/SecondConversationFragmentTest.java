/*
 * Runs one flow through MainActivity's messages tab. A single message from 200001 yields two rows:
 * the secretary first and the chat second. A tap starts AppChatActivity, and long-presses first
 * pin the chat and then delete it through the ActionMenu. Rows are read as the RecyclerView's
 * laid-out children, so the list must be measured and laid out before any child is read.
 */
package com.bellenix.xunai.function.im.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.im.chat.AppChatActivity;
import com.bellenix.xunai.view.ActionMenu;
import com.google.gson.Gson;
import com.njct.tcthl.R;
import com.tencent.imsdk.v2.LocalImCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import app.core.AppContextHolder;
import imclient.IMClient;
import imclient.UserSigGenerator;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class SecondConversationFragmentTest {
    @Rule
    public CleanStart clean = new CleanStart();

    /**
     * Twenty rounds of idling with short sleeps, so work posted from other threads reaches the
     * main looper.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the last ActionMenu among the tab's child fragments. A long-press must
     * have been idled first, or there is no menu to find.
     */
    private static ViewGroup menuItems(Fragment tab) {
        ActionMenu menu = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ActionMenu) menu = (ActionMenu) f;
        }
        return (ViewGroup) menu.requireView();
    }

    @Test
    public void theMessagesTabListsTheSecretaryAndConversationsOpensAChatAndDeletesOnLongPress() {
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
        // Only uid and token are set, and IM then signs in as the same uid.
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        LocalImCloud.get().setProfile("200001", "阿杰", null);
        LocalImCloud.get().sendText("200001", "100001", "你好");
        idle();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        idle();
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        RecyclerView list = tab.requireView().findViewById(R.id.recycler_view);
        // Lays the list out at 1080x1920 so its children exist for getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The secretary row comes first, so one conversation gives two items.
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View secretary = list.getChildAt(0);
        assertEquals("花火小秘书", text(secretary, R.id.tv_name));
        View row = list.getChildAt(1);
        assertEquals("你好", text(row, R.id.tv_message));
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_count).getVisibility());

        // Robolectric records the started activity without switching to it, so the tab stays
        // usable for the long-presses.
        row.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppChatActivity.class.getName(), chat.getComponent().getClassName());

        assertTrue(row.performLongClick());
        idle();
        ViewGroup items = menuItems(tab);
        assertEquals("置顶", ((TextView) items.getChildAt(0)).getText().toString());
        // Item 0 pins the chat, and the chat stays at child 1, under the secretary row.
        items.getChildAt(0).performClick();
        idle();
        assertTrue(list.getChildAt(1).performLongClick());
        idle();
        items = menuItems(tab);
        assertEquals("取消置顶", ((TextView) items.getChildAt(0)).getText().toString());
        // In the pinned chat's menu, item 1 deletes the conversation, leaving only the secretary
        // row.
        items.getChildAt(1).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
