/*
 * Drives MainActivity's messages tab against StubServerRule and LocalImCloud. Messages are sent to
 * account 100001, the tab is opened, and rows are read back from the RecyclerView's
 * AppConversationAdapter by conversation key. Helpers lay the list out at a fixed size so view
 * holders exist, and find a row by key. The until helper polls by stepping the looper 100 ms at a
 * time inside StubServerRule.await. Every test logs in first and afterwards removes the
 * conversations of all listed peers, since IM state outlives a test in this JVM.
 */
package com.bellenix.xunai.function.im.conv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.function.im.storage.common.conv.Classifications;
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo;
import com.bellenix.xunai.function.webview.WebviewActivity;
import com.bellenix.xunai.view.ActionMenu;
import com.njct.tcthl.R;
import com.tencent.imsdk.v2.LocalImCloud;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.conv.ConvRepository;
import app.core.AppContextHolder;
import chat.ChatManager;
import imclient.IMClient;
import imclient.UserSigGenerator;
import message.MessageFactory;
import stubserver.StubServerRule;

/** The messages tab's rows: previews, badges, the server's remark, pin/unpin, the recommend row and paging. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTabTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Every peer that any test here sends from, so forget can delete each conversation whether or
     * not the current test made it.
     */
    private static final java.util.List<String> PEERS = new java.util.ArrayList<>(java.util.Arrays.asList(
            "1000", "200001", "200002", "200003", "200004", "200005", "special_recommend_level"));

    static {
        // Adds keys 310000 to 310054, the peers that draggingPastTheEndLoadsTheNextPage sends
        // from.
        for (int i = 0; i < 55; i++) PEERS.add(String.valueOf(310000 + i));
    }

    private MainActivity activity;
    private Fragment tab;
    private RecyclerView list;

    /**
     * Idles the main looper 20 times with 10 ms sleeps, so work that other threads post back to
     * the main thread also runs. An interrupt just ends the loop early.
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

    private void login() {
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
        HomeTestSupport.login(server);
        ChatManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        // The IM login is idled so its callbacks have run before the test sends messages.
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        idle();
    }

    private void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        idle();
        tab = activity.getSupportFragmentManager().findFragmentByTag("main_tab_2");
        list = tab.requireView().findViewById(R.id.recycler_view);
        // past ConversationManager's pass over the list (1 s), which clears the pins once per account
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
    }

    /** Removes the conversations this test made, so later tests of account 100001 don't see them. */
    @After
    public void forget() {
        forget(PEERS);
    }

    /** Removes 100001's conversations with the peers given. */
    public static void forget(Iterable<String> peers) {
        // Logs 100001 in first so the deletes apply to that account. Delete errors are ignored, so
        // peers that never had a conversation do no harm.
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        idle();
        for (String peer : peers) {
            V2TIMManager.getConversationManager().deleteConversation("c2c_" + peer, new V2TIMCallback() {
                @Override public void onSuccess() { }
                @Override public void onError(int code, String desc) { }
            });
        }
        idle();
    }

    private AppConversationAdapter adapter() {
        return (AppConversationAdapter) list.getAdapter();
    }

    /**
     * Linear search over the adapter's current list. -1 means the key is not loaded, which the
     * paging test relies on.
     */
    private int position(String key) {
        for (int i = 0; i < adapter().getItemCount(); i++) {
            if (key.equals(adapter().getCurrentList().get(i).getKey())) return i;
        }
        return -1;
    }

    private View row(String key) {
        // Lays the list out at 1080x4000 before each lookup, so holders exist for rows within that
        // height. Rows beyond it give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position(key));
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        StubServerRule.await(() -> {
            // Each poll advances main-looper time by 100 ms before testing, so delayed tasks such
            // as the 3 s remark fetch come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void rowsShowTheirPreviewsAndBadgesAndTheRemarkFetchedWhenTheListSettles() throws Exception {
        login();
        LocalImCloud.get().setProfile("200001", "阿杰", null);
        // One hundred unread messages, so the badge is capped at 99+.
        for (int i = 0; i < 100; i++) LocalImCloud.get().sendText("200001", "100001", "消息" + i);
        long later = System.currentTimeMillis() + 3_600_000L;
        // effectiveTime is set 3,600,000 ms (one hour) ahead, and the preview asserted below
        // depends on this accost data.
        LocalImCloud.get().sendText("200002", "100001", "在吗", "{\"receiverData\":{\"accost\":{\"effectiveTime\":" + later + "}}}");
        LocalImCloud.get().sendText("200003", "100001", "你好");
        // The saved draft replaces the last message in the row's preview, prefixed with [草稿].
        AppContextHolder.Companion.getDelegate().saveDraft(MessageFactory.Companion.getInstance().createTextMessage("200003", "晚点聊"));
        // Peer 1000's message carries a classification level, which the secretary row's preview
        // and tag assertions below depend on.
        LocalImCloud.get().sendText("1000", "100001", "警告", "{\"commonData\":{\"classification\":{\"level\":20}}}");
        // This test owns the peer's cached info: none of the server's yet (the cache outlives a test in this JVM).
        ConvRepository.INSTANCE.getStore().update(new ConvInfo("200001", null, new Classifications(null, 0, 0L, 0L),
                new ConvInfo.OnlineAndIntimacy(null, null, 0L, null), null, 0, null));
        idle();
        open();

        View secretary = row("1000");
        assertEquals("【你有被禁言的消息[emoji]】", text(secretary, R.id.tv_message));
        assertEquals(View.VISIBLE, secretary.findViewById(R.id.tag).getVisibility());
        assertEquals("[ 对方对你心动了 [emoji] ]", text(row("200002"), R.id.tv_message));
        assertEquals("[草稿] 晚点聊", text(row("200003"), R.id.tv_message));
        // Before the server is asked, the name comes from the IM profile and the online dot stays
        // hidden.
        View peer = row("200001");
        assertEquals("99+", text(peer, R.id.unread_count));
        assertEquals("阿杰", text(peer, R.id.tv_name));
        assertEquals(View.GONE, peer.findViewById(R.id.tag).getVisibility());
        assertEquals(View.GONE, peer.findViewById(R.id.online_dot).getVisibility());

        // A one-pixel scroll is enough for the list to settle. until then polls past the fetch
        // delay until the server's remark replaces the profile name.
        list.smoothScrollBy(0, 1); // a settling scroll asks the server for the rows in view (after 3 s)
        until(() -> "阿杰哥".equals(text(row("200001"), R.id.tv_name)));
        peer = row("200001");
        assertEquals(Color.parseColor("#FFFF4E4E"), ((TextView) peer.findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals(View.VISIBLE, peer.findViewById(R.id.vip_icon).getVisibility());
        assertEquals(View.VISIBLE, peer.findViewById(R.id.online_dot).getVisibility());
        assertEquals(View.VISIBLE, peer.findViewById(R.id.tv_interactive).getVisibility());
        assertEquals("12.5℃", text(peer, R.id.tv_intimacy));
    }

    /**
     * Long-presses the row, takes the ActionMenu from the tab's child fragments (the last one if
     * there are several), checks the title of its first item and clicks it.
     */
    private void menu(String key, String title) {
        assertTrue(row(key).performLongClick());
        idle();
        ActionMenu menu = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ActionMenu) menu = (ActionMenu) f;
        }
        TextView item = (TextView) ((ViewGroup) menu.requireView()).getChildAt(0);
        assertEquals(title, item.getText().toString());
        item.performClick();
        idle();
    }

    @Test
    public void longPressPinsAndUnpinsAndTheRecommendRowOpensItsPage() throws Exception {
        login();
        LocalImCloud.get().sendText("200004", "100001", "早");
        LocalImCloud.get().sendText("200005", "100001", "晚");
        LocalImCloud.get().sendText("special_recommend_level", "100001", "<b>推荐等级提升</b>");
        idle();
        open();

        menu("200004", "置顶");
        // When pinned, the chat moves to position 1, just under the first row.
        until(() -> position("200004") == 1 && adapter().getCurrentList().get(1).isPinned());
        menu("200004", "取消置顶");
        until(() -> !adapter().getCurrentList().get(position("200004")).isPinned());

        View recommend = row("special_recommend_level");
        assertEquals("推荐等级提升", text(recommend, R.id.tv_message));
        // The recommend row has no long-press menu, so performLongClick reports the press as
        // unhandled.
        assertFalse(recommend.performLongClick());
        recommend.performClick();
        Intent[] page = new Intent[1];
        until(() -> {
            // Drains every started activity and keeps the webview one, since other activities may
            // be started along the way.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (WebviewActivity.class.getName().equals(i.getComponent().getClassName())) page[0] = i;
            }
            return page[0] != null;
        });
        assertTrue(page[0].getStringExtra("URL").contains("recommend"));
    }

    @Test
    public void draggingPastTheEndLoadsTheNextPage() throws Exception {
        login();
        for (int i = 0; i < 55; i++) LocalImCloud.get().sendText(String.valueOf(310000 + i), "100001", "第" + i + "位");
        idle();
        open();
        // The first page leaves out the oldest peer, 310000, while the newest, 310054, is already
        // loaded.
        assertEquals(-1, position("310000"));
        assertTrue(position("310054") > 0);

        // The drag is wrapped in a touch-type nested scroll so the list sees a user drag, and the
        // huge offset reaches the end.
        list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        list.scrollBy(0, 1_000_000);
        list.stopNestedScroll(ViewCompat.TYPE_TOUCH);
        until(() -> position("310000") > 0);
    }
}
