/*
 * Runs the chat screen end to end under Robolectric against a stub server rule whose JSON state
 * each test seeds, then reads back after taps and sends. Tests reach the screen the way the app
 * does: launch intents, messages injected through LocalImCloud, EventBus events, clicks on views
 * and on Compose semantics nodes. The helpers share the server's state object and lock it wherever
 * the app's background work may touch it at the same time. Results arrive asynchronously, so tests
 * poll with await or until instead of asserting at once. Each test follows the same order: seed
 * the state, log in with as(), then open().
 */
package com.bellenix.xunai.function.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.common.bean.Vip;
import com.bellenix.xunai.function.charge.ChargeVipActivity;
import com.bellenix.xunai.function.gift.GiftsDialogFragment;
import com.bellenix.xunai.function.im.messages.GiftMessage;
import com.bellenix.xunai.function.im.messages.TipsMessage;
import com.bellenix.xunai.function.im.view.MessageNoticeCard;
import com.bellenix.xunai.function.mine.bean.MySpace;
import com.bellenix.xunai.function.report.ReportContentActivity;
import com.bellenix.xunai.function.space.ModifyRemarkNameActivity;
import com.bellenix.xunai.imui.databinding.ActivityChatBinding;
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo;
import com.bellenix.xunai.view.ActionMenu;
import com.bellenix.xunai.view.EffectRequest;
import com.bellenix.xunai.view.PlayMp4SvgaResourceView;
import com.bellenix.xunai.view.ResourceType;
import com.chaodong.im.message.MessageInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.njct.tcthl.R;
import com.bellenix.xunai.function.publish.SelectPictureActivity;
import com.tencent.imsdk.v2.LocalImCloud;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import account.UserAccountManager;
import chat.ChatManager;
import event.PayEvent;
import im.userdata.UserDataHolder;
import item.MessageItem;
import stubserver.StubServerRule;

/** The chat screen's states, bars, menus and actions, as the app reaches them (intents, IM events, taps). */
@RunWith(RobolectricTestRunner.class)
public class AppChatScreenTest {
    /**
     * ME and HIM are fixed uids; honey and imChat relation keys are built as ME then HIM, so
     * swapping them reads a different record.
     */
    private static final String ME = "100001"; // a woman
    private static final String HIM = "200001"; // a man

    /**
     * JUnit 4 creates a new test object for every test method, so each test gets its own rule
     * instance.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Builds the intents and supplies system services; shadowOf(app) on it reads the activities
     * the screen starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Closes the test's chats (see AppChatActivityTest.close). */
    @After
    public void settle() {
        AppChatActivityTest.close();
    }

    /** uid logged in with the gender given (1 male), not VIP and without free video. */
    private void as(String uid, int gender) {
        // Logs in first and then saves a profile that has only uid and gender set, so the gender
        // is stored before any chat opens; every other MySpace field keeps its default.
        AppChatActivityTest.login(server, uid);
        MySpace space = new MySpace();
        space.setUid(uid);
        space.setGender(gender);
        UserAccountManager.saveSpace(space);
    }

    private AppChatActivity open(String target) {
        // The "param" extra carries the chat target; the next-unread test reads the same key back
        // from the intent the screen starts.
        return launch(new Intent(app, AppChatActivity.class).putExtra("param", new ChatInputInfo(target, null)));
    }

    private static AppChatActivity launch(Intent intent) {
        return AppChatActivityTest.launch(intent);
    }

    /**
     * Walks slash-separated keys and creates any missing object, so a test can seed a relation
     * that does not exist yet; for example "space/relations/200001>100001" creates space,
     * relations and that key, then returns the last object, and addProperty on it edits the live
     * server state. Reading also creates empty objects as a side effect.
     */
    private JsonObject state(String path) {
        JsonObject o = server.state();
        for (String key : path.split("/")) {
            if (!o.has(key)) o.add(key, new JsonObject());
            o = o.getAsJsonObject(key);
        }
        return o;
    }

    /**
     * A linear search of the users array that throws AssertionError(uid) when the uid is absent,
     * so a bad uid fails the test with a clear error and not with a NullPointerException.
     */
    private JsonObject user(String uid) {
        for (var u : server.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) return u.getAsJsonObject();
        }
        throw new AssertionError(uid);
    }

    /**
     * Locks the same state object that the tests lock when they edit it, and returns 0 when the
     * flag was never set; the relation key is directional, "A>B".
     */
    private int flag(String relation, String name) {
        synchronized (server.state()) {
            JsonObject r = state("space/relations/" + relation);
            return r.has(name) ? r.get(name).getAsInt() : 0;
        }
    }

    /**
     * Always reads the ME|HIM pair and returns 0 when no value is stored; the tests use a rise
     * above 0 as evidence that the server accepted a message.
     */
    private double honey() {
        synchronized (server.state()) {
            var h = state("imChat/honey").get(ME + "|" + HIM);
            return h == null ? 0 : h.getAsDouble();
        }
    }

    private String nextStarted() {
        // Robolectric removes the intent from its queue as it is read, so each call returns the
        // next started activity, or null when there is none.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Uses the imui module's ids, not the app's R, for the input and the send button.
     */
    private static void send(AppChatActivity chat, String text) {
        ((TextView) chat.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_input)).setText(text);
        chat.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_send).performClick();
    }

    /** Waits with the clock running, so Compose recomposes (frames are posted ahead on the main looper). */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Runs at most 300 rounds, and each round moves the main looper clock forward 20 ms and
        // sleeps 10 ms of real time so that background threads can progress: about 6 s of virtual
        // time and 3 s of real time in total. The final assert checks the condition once more, so
        // a condition that never holds fails here.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View decor(AppChatActivity chat) {
        // The decor view is the root used by view searches and by ComposeClicks.
        return chat.getWindow().getDecorView();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends Fragment> T fragment(AppChatActivity chat, Class<T> type) {
        // Keeps the last fragment that matches and has a view, so a dismissed fragment without a
        // view is skipped; returns null when nothing matches.
        T found = null;
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) found = type.cast(f);
        }
        return found;
    }

    /** Row i of the chat's "more" menu (0 profile, 1 remark, 2 follow, 3 pin, 4 report, 5 block). */
    private static TextView menuItem(AppChatActivity chat, int i) {
        // Every call reopens the menu by its Compose label and asserts the label was found, so a
        // test can fetch several rows in a row.
        assertTrue(ComposeClicks.click(decor(chat), "more action"));
        AppChatActivityTest.idle();
        // Rows are taken by child index, so the order given in the comment above this method must
        // match the ActionMenu layout.
        return (TextView) ((ViewGroup) fragment(chat, ActionMenu.class).requireView()).getChildAt(i);
    }

    private static View find(View view, java.util.function.Predicate<View> test) {
        // A depth-first, pre-order search that can match the root itself and returns the first
        // hit, or null.
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void anOfflinePushOpensItsChatAndClearsNotificationsOneWithoutTargetGoesHome() throws Exception {
        as(ME, 2);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Posts notification 7 so the test can later check that opening the chat clears it.
        notifications.notify(7, new Notification.Builder(app, "im").setContentTitle("阿杰").build());
        // The chat target comes only from the "sender" field of the ext JSON, because no "param"
        // extra is set.
        AppChatActivity chat = launch(new Intent(app, AppChatActivity.class)
                .putExtra("ext", "{\"action\":1,\"sender\":\"200001\",\"nickname\":\"阿杰\"}"));
        assertEquals(HIM, chat.currentChatInfo().getId());
        assertFalse(chat.isFinishing());
        // Expects a count of zero, so every notification must be cleared, not only the one for
        // this sender.
        assertEquals(0, shadowOf(notifications).size());

        // With no extras at all the screen finishes itself and routes to MainActivity.
        AppChatActivity none = launch(new Intent(app, AppChatActivity.class));
        assertTrue(none.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void aPartnerWhoBlockedMeCoversTheChatWithADialogLeftOnlyByReportOrIKnow() throws Exception {
        // The block runs from HIM to ME and is seeded before login, so the screen finds it when it
        // checks the relation.
        state("space/relations/" + HIM + ">" + ME).addProperty("blocked", 1);
        as(ME, 2);
        AppChatActivity chat = open(HIM);
        StubServerRule.await(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog dialog = latestDialog();
        assertEquals(chat.getString(R.string.im_chat_tips_blocked), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The dialog cannot be cancelled, so back cannot dismiss it; only its two buttons leave
        // it.
        assertFalse(shadowOf(dialog).isCancelable());
        ViewGroup content = chat.chatBinding().contentContainer;
        // The cover is the last child of the content container, so it draws over the messages; its
        // background must be a black ColorDrawable.
        View cover = content.getChildAt(content.getChildCount() - 1);
        assertEquals(Color.BLACK, ((ColorDrawable) cover.getBackground()).getColor());

        // The report action starts ReportContentActivity without finishing the chat; only btn_ok
        // finishes it afterwards.
        dialog.findViewById(R.id.tv_top_action).performClick();
        assertEquals(ReportContentActivity.class.getName(), nextStarted());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aMaleNonVipGetsTheChargeVipTipAfterTheDaysFirstSendUntilVipOrClosed() throws Exception {
        // Funds HIM's stub wallet with 100 gold before the male user sends.
        server.wallet(HIM).addProperty("gold", 100);
        as(HIM, 1);
        // Neither triggered nor closed today yet (the app's settings object outlives earlier tests' chats).
        BaseApplication.sharePreferences.putString("CHARGE_VIP_TIPS_TRIGGER_DATE_" + HIM, "");
        BaseApplication.sharePreferences.putString("CHARGE_VIP_TIPS_CLOSE_DATE_" + HIM, "");
        // Applies both cleared dates before the chat opens, so the screen reads them as empty.
        BaseApplication.sharePreferences.apply();
        AppChatActivity chat = open(ME);
        ActivityChatBinding binding = chat.chatBinding();
        assertEquals(View.GONE, binding.chargeVipTipsLayout.getVisibility());
        send(chat, "你好");
        // The tip appears only after the day's first send, not when the chat opens, as the GONE
        // check above shows.
        StubServerRule.await(() -> binding.chargeVipTipsLayout.getVisibility() == View.VISIBLE);
        // The stored trigger date uses this same yyyy-MM-dd format; a run that crosses midnight
        // would compare different days.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, BaseApplication.sharePreferences.getString("CHARGE_VIP_TIPS_TRIGGER_DATE_" + HIM, ""));
        binding.chargeVipTipsButton.performClick();
        assertEquals(ChargeVipActivity.class.getName(), nextStarted());
        PayEvent paid = new PayEvent(4);
        paid.setVipInfo(new Vip(1, 0));
        // Posted on the default bus, and the tip is checked hidden straight after the post
        // returns.
        EventBus.getDefault().post(paid);
        assertEquals(View.GONE, binding.chargeVipTipsLayout.getVisibility());

        // On a reopen the same day the tip shows at once, because the trigger date is today and no
        // close date is stored yet.
        ActivityChatBinding again = open(ME).chatBinding();
        assertEquals(View.VISIBLE, again.chargeVipTipsLayout.getVisibility());
        // Closing stores today as the close date, and that date is what keeps the tip hidden for
        // the rest of the day.
        again.chargeVipTipsClose.performClick();
        assertEquals(View.GONE, again.chargeVipTipsLayout.getVisibility());
        assertEquals(today, BaseApplication.sharePreferences.getString("CHARGE_VIP_TIPS_CLOSE_DATE_" + HIM, ""));
    }

    @Test
    public void aWarmChatOffersTheCallEntranceWithAFreeTagOnACouponACallAndAClose() throws Exception {
        // Seeds the ME|HIM honey value at 0.9; the entrance waited for below appears with it,
        // while the official-account and unseeded tests find no call entrance.
        state("imChat/honey").addProperty(ME + "|" + HIM, 0.9);
        as(HIM, 1);
        AppChatActivity chat = open(ME);
        // The call entrance is the parent of close_button, so the wait covers both its inflation
        // and its visibility.
        StubServerRule.await(() -> chat.findViewById(R.id.close_button) != null
                && ((View) chat.findViewById(R.id.close_button).getParent()).getVisibility() == View.VISIBLE);
        View entrance = (View) chat.findViewById(R.id.close_button).getParent();
        assertEquals(chat.getString(R.string.im_avcall_flow_tip), ((TextView) chat.findViewById(R.id.tv_tip)).getText().toString());
        // The free tag starts INVISIBLE, not GONE, and turns visible only after the coupon message
        // below arrives.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.free_video_tag).getVisibility());
        // A coupon-change custom message from "1000" to HIM, injected through LocalImCloud as if
        // it were pushed.
        LocalImCloud.get().sendCustom("1000", HIM, "HH:CouponChangeMsg", "{\"type\":1,\"change\":1,\"remain\":1}", null);
        StubServerRule.await(() -> chat.findViewById(R.id.free_video_tag).getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.call_button).performClick(); // the invite first asks for camera and microphone
        StubServerRule.await(() -> latestDialog() != null && latestDialog().isShowing());
        assertTrue(((TextView) latestDialog().findViewById(R.id.tv_content)).getText().toString()
                .contains(chat.getString(R.string.ask_camera_permission)));
        // Cancels the permission dialog so the close step below runs with no dialog covering the
        // entrance.
        latestDialog().findViewById(R.id.btn_cancel).performClick();

        chat.findViewById(R.id.close_button).performClick();
        // Closing removes the entrance from the view tree instead of hiding it.
        assertNull(entrance.getParent());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The close date is stored in the user data for ME, read through UserDataHolder.
        StubServerRule.await(() -> today.equals(UserDataHolder.Companion.getInstance().loadUserData(ME).getValue().getCloseCallFloatwinTime()));
    }

    @Test
    public void aPartnersVideoShowPlaysInTheEntrance() throws Exception {
        // The video source is set on ME's user record, and HIM is the viewer.
        user(ME).addProperty("videoShowSrc", "http://127.0.0.1/show.mp4");
        as(HIM, 1);
        AppChatActivity chat = open(ME);
        StubServerRule.await(() -> chat.findViewById(R.id.video_layout) != null
                && chat.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE);
        // When the video shows, the plain call layout is GONE.
        assertEquals(View.GONE, chat.findViewById(R.id.call_layout).getVisibility());
    }

    @Test
    public void aWomanIsOfferedTheNextUnreadChatAndTheBackButtonCountsUnread() throws Exception {
        // Adds a third user under the lock, because the server may be reading the users array.
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").add(JsonParser.parseString("{\"uid\":\"100009\",\"nickname\":\"小雨\",\"gender\":2,\"status\":0}"));
        }
        as("100009", 2);
        // A message from 300009 leaves an unread chat for the new user; idling delivers it before
        // the chat with HIM opens.
        LocalImCloud.get().sendText("300009", "100009", "在吗");
        shadowOf(Looper.getMainLooper()).idle();
        AppChatActivity chat = open(HIM);
        // The next-conversation view is found by its tag, not by an id.
        StubServerRule.await(() -> find(decor(chat), v -> v.getTag(R.id.tag_next_conv) != null) != null);
        View next = find(decor(chat), v -> v.getTag(R.id.tag_next_conv) != null);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppChatActivity.class.getName(), opened.getComponent().getClassName());
        // The screen starts a new AppChatActivity for the unread sender, with the same "param"
        // extra that open() uses.
        assertEquals("300009", ((ChatInputInfo) opened.getSerializableExtra("param")).getId());

        // The back button's label includes the unread count, here the one message from 300009;
        // until retries because the count recomposes asynchronously.
        until(() -> ComposeClicks.click(decor(chat), "‹ 1"));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aGiftFromThePartnerPlaysItsEffectAndItsLongPressMenuDeletesIt() throws Exception {
        as(ME, 2);
        AppChatActivity chat = open(HIM);
        // Carries both an MP4 and an SVGA source, so the assertions show that MP4 is chosen when
        // both exist.
        LocalImCloud.get().sendCustom(HIM, ME, "HH:GiftMsg", "{\"giftVap\":\"http://127.0.0.1/rose.mp4\",\"giftSvga\":\"rose.svga\"}", "{\"commonData\":{}}");
        // The effect view is looked up before the message is processed, so it must already be in
        // the view tree.
        PlayMp4SvgaResourceView effect = (PlayMp4SvgaResourceView) find(decor(chat), v -> v instanceof PlayMp4SvgaResourceView);
        StubServerRule.await(() -> effect.getLastRequest() != null);
        EffectRequest played = effect.getLastRequest();
        assertEquals(ResourceType.MP4, played.getType());
        assertEquals("http://127.0.0.1/rose.mp4", played.getUrl());

        StubServerRule.await(() -> giftIndex(chat) >= 0);
        ViewGroup rows = chat.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_list);
        // The rows are ordered in reverse of the list, so list index i is child childCount-1-i;
        // for example, with 3 rows a gift at index 0 is child 2.
        rows.getChildAt(rows.getChildCount() - 1 - giftIndex(chat)).performLongClick();
        AppChatActivityTest.idle();
        // The long-press ActionMenu puts delete in its first row.
        TextView delete = (TextView) ((ViewGroup) fragment(chat, ActionMenu.class).requireView()).getChildAt(0);
        assertEquals(chat.getString(R.string.delete_this_message), delete.getText().toString());
        delete.performClick();
        AppChatActivityTest.idle();
        assertEquals(-1, giftIndex(chat));
    }

    /**
     * Returns the first list index whose data is a custom message holding a GiftMessage, or -1; it
     * reads the view state's current value on every call.
     */
    private static int giftIndex(AppChatActivity chat) {
        List<MessageItem> list = chat.currentViewModel().getViewState().getValue().getList();
        for (int i = 0; i < list.size(); i++) {
            Object data = list.get(i).relation().getData();
            if (data instanceof MessageInfo.Custom && ((MessageInfo.Custom) data).getMsgContent() instanceof GiftMessage) return i;
        }
        return -1;
    }

    @Test
    public void anOfficialAccountsChatHasNoInputMenuOrEntrance() throws Exception {
        as(ME, 2);
        // Opens "1000", which this test treats as the official account.
        AppChatActivity chat = open("1000");
        assertEquals(View.GONE, chat.chatBinding().inputLayout.getVisibility());
        // Returns false because there is no "more action" node to click.
        assertFalse(ComposeClicks.click(decor(chat), "more action"));
        // Lets pending work finish, so the null checks below prove that the call entrance and the
        // dialog never appeared instead of not yet appearing.
        StubServerRule.settle();
        assertNull(chat.findViewById(R.id.call_button));
        assertNull(latestDialog());
    }

    @Test
    public void aSendTheServerFailsIsToldAndItsPillResendsIt() throws Exception {
        as(ME, 2);
        AppChatActivity chat = open(HIM);
        synchronized (server.state()) {
            // An expired token makes the server reject the send; the state is locked because the
            // server reads users concurrently.
            user(ME).addProperty("token", "expired");
        }
        send(chat, "在吗");
        StubServerRule.await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Honey is still 0, so the failed send reached no accepted state.
        assertEquals(0, honey(), 0);
        synchronized (server.state()) {
            // Puts the token back as tok- plus the uid, so the resend can succeed.
            user(ME).addProperty("token", "tok-" + ME);
        }
        // until keeps retrying the click on the resend pill until its Compose node exists.
        until(() -> ComposeClicks.click(decor(chat), chat.getString(R.string.im_resend)));
        StubServerRule.await(() -> honey() > 0);
    }

    @Test
    public void aMessageTheGateRefusesKeepsTheServersTipsAndIsOfferedForResending() throws Exception {
        // This time ME has blocked HIM, so the refusal comes from ME's own relation.
        state("space/relations/" + ME + ">" + HIM).addProperty("blocked", 1);
        as(ME, 2);
        AppChatActivity chat = open(HIM);
        send(chat, "在吗");
        // Waits for the tips message that carries the server's text, which is kept in the list
        // beside the refused message.
        until(() -> item(chat, d -> d instanceof MessageInfo.Custom && ((MessageInfo.Custom) d).getMsgContent() instanceof TipsMessage
                && "你已将对方拉黑，消息发送失败".equals(((TipsMessage) ((MessageInfo.Custom) d).getMsgContent()).getContent())) != null);
        java.util.function.Predicate<MessageInfo> text = d -> d instanceof MessageInfo.Text && "在吗".equals(((MessageInfo.Text) d).getText());
        // The refused text message ends in send status 5.
        assertEquals(5, (int) item(chat, text).sendStatus().getValue());
        assertFalse(item(chat, text).sendError().getFirst()); // offered for resending (the pill)
        // Honey is untouched, so the refused message was not counted.
        assertEquals(0, honey(), 0);
    }

    /**
     * Returns the first list item whose data matches, or null; the caller asserts on the result.
     */
    private static MessageItem item(AppChatActivity chat, java.util.function.Predicate<MessageInfo> data) {
        for (MessageItem m : chat.currentViewModel().getViewState().getValue().getList()) {
            if (data.test(m.relation().getData())) return m;
        }
        return null;
    }

    @Test
    public void theMoreMenuSetsARemarkPinsReportsBlocksAndUnblocks() throws Exception {
        // The remark lives under imChat/relations with the pair key ME|HIM.
        state("imChat/relations/" + ME + "|" + HIM).addProperty("remark", "杰哥");
        as(ME, 2);
        // Puts a message from HIM into the conversation before the chat opens.
        LocalImCloud.get().sendText(HIM, ME, "hi");
        AppChatActivity chat = open(HIM);
        // The remark reaches the chat info asynchronously, and the menu reads it from there.
        StubServerRule.await(() -> "杰哥".equals(chat.currentChatInfo().getRemarkName()));
        menuItem(chat, 1).performClick();
        Intent remark = shadowOf(app).getNextStartedActivity();
        assertEquals(ModifyRemarkNameActivity.class.getName(), remark.getComponent().getClassName());
        assertEquals(HIM, remark.getStringExtra("uid"));
        // The remark screen receives both the uid and the current remark.
        assertEquals("杰哥", remark.getStringExtra("remarkName"));

        // The pin row's label flips after each toggle, and menuItem reopens the menu to read the
        // new label.
        TextView pin = menuItem(chat, 3);
        assertEquals("消息置顶", pin.getText().toString());
        pin.performClick();
        StubServerRule.await(() -> "成功置顶".equals(ShadowToast.getTextOfLatestToast()));
        TextView unpin = menuItem(chat, 3);
        assertEquals("取消置顶", unpin.getText().toString());
        unpin.performClick();
        StubServerRule.await(() -> "取消置顶".equals(ShadowToast.getTextOfLatestToast()));

        menuItem(chat, 4).performClick();
        assertEquals(ReportContentActivity.class.getName(), nextStarted());

        menuItem(chat, 5).performClick();
        // Blocking needs confirmation through suer_btn; once the server flag is set, the chat
        // finishes.
        latestDialog().findViewById(R.id.suer_btn).performClick();
        StubServerRule.await(() -> flag(ME + ">" + HIM, "blocked") == 1 && chat.isFinishing());

        AppChatActivity again = open(HIM);
        // Each poll reopens the menu, so the label is read fresh until the loaded relation shows
        // the unblock text.
        StubServerRule.await(() -> "取消拉黑".equals(menuItem(again, 5).getText().toString()));
        // Unblocking sends at once, with no confirmation dialog.
        menuItem(again, 5).performClick();
        StubServerRule.await(() -> flag(ME + ">" + HIM, "blocked") == 0);
    }

    @Test
    public void theTopBarFollowsFromTheAttentionBarAndItsWeChatIconShowsTheAccount() throws Exception {
        // Seeds an explicit "not followed" flag, so the rise to 1 below comes from this tap.
        state("space/relations/" + ME + ">" + HIM).addProperty("followed", 0);
        user(HIM).addProperty("wechat", "wx_jie");
        as(ME, 2);
        AppChatActivity chat = open(HIM);
        // An attention-pop message about HIM brings up the bar that holds the follow button.
        LocalImCloud.get().sendCustom(HIM, ME, "HH:AttentionPopMsg", "{\"targetUid\":\"200001\",\"scene\":1}", null);
        until(() -> ComposeClicks.click(decor(chat), "关注"));
        StubServerRule.await(() -> flag(ME + ">" + HIM, "followed") == 1);
        StubServerRule.await(() -> chat.getString(R.string.im_followed).equals(ShadowToast.getTextOfLatestToast()));

        View weChat = chat.findViewById(R.id.tv_wechat);
        View bar = weChat;
        while (!(bar instanceof RootForTest)) bar = (View) bar.getParent();
        clickUnlabelled(((RootForTest) bar).getSemanticsOwner().getRootSemanticsNode());
        AppChatActivityTest.idle();
        // The dialog shows the wechat value seeded on HIM's user record.
        assertEquals("wx_jie", ((TextView) latestDialog().findViewById(R.id.tv_wechat_account)).getText().toString());
    }

    /** Taps the one clickable element of the bar that has neither text nor description: the WeChat entrance. */
    private static boolean clickUnlabelled(SemanticsNode node) {
        // A depth-first search that invokes the first node with an onClick action and neither Text
        // nor ContentDescription, and returns true once it has clicked; later nodes are never
        // visited.
        var config = node.getConfig();
        if (config.contains(SemanticsActions.INSTANCE.getOnClick())
                && !config.contains(SemanticsProperties.INSTANCE.getText())
                && !config.contains(SemanticsProperties.INSTANCE.getContentDescription())) {
            config.get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            return true;
        }
        for (SemanticsNode child : node.getChildren()) {
            if (clickUnlabelled(child)) return true;
        }
        return false;
    }

    @Test
    public void aWarmChatAsksForStorageAndCameraThenSendsThePickedPicture() throws Exception {
        // The same honey seed as the call test, here for the picture path with ME sending.
        state("imChat/honey").addProperty(ME + "|" + HIM, 0.9);
        as(ME, 2);
        AppChatActivity chat = open(HIM);
        ViewGroup actions = chat.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_actions);
        actions.findViewWithTag("ImageMoreAction").performClick();
        AppChatActivityTest.idle();
        // Confirms the explanation dialog, which leads to the permission request.
        latestDialog().findViewById(R.id.btn_ok).performClick();
        AppChatActivityTest.idle();
        Intent ask = shadowOf(app).getNextStartedActivity(); // the permission request's own screen
        // Builds that permission activity from its own intent, so its result callback can be
        // driven by hand.
        android.app.Activity asking = Robolectric.buildActivity(Class.forName(ask.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), ask).setup().get();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Grants the permissions before reporting the result, so the code's later permission
        // checks also pass.
        shadowOf(app).grantPermissions(asked);
        // Request code 1, and every entry is PackageManager.PERMISSION_GRANTED (0).
        asking.onRequestPermissionsResult(1, asked, new int[]{0, 0, 0});
        AppChatActivityTest.idle();
        // After the grant, the chat starts SelectPictureActivity for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SelectPictureActivity.class.getName(), pick.intent.getComponent().getClassName());

        File picture = new File(chat.getCacheDir(), "pictures/p.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        File unknown = new File(chat.getCacheDir(), "pictures/note"); // no known type: skipped, the picture after it still goes
        Files.write(unknown.toPath(), new byte[]{1});
        // The paths go in one comma-separated extra, with the unknown file first.
        shadowOf(chat).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("image_path", unknown.getPath() + "," + picture.getPath()));
        // Waits until an image message reaches send status 2.
        StubServerRule.await(() -> chat.currentViewModel().getViewState().getValue().getList().stream().anyMatch(item ->
                item.relation().getMessage().getContent() instanceof MessageInfo.Image && item.sendStatus().getValue() == 2));

        // Logs in as HIM and reads ME's C2C history to check that the image reached the receiving
        // side, not only the local list.
        AppChatActivityTest.login(server, HIM);
        List<V2TIMMessage> received = new java.util.ArrayList<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(ME, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override public void onSuccess(List<V2TIMMessage> list) { received.addAll(list); }
            @Override public void onError(int code, String desc) { }
        });
        // The callback fills received only when the looper runs, so the assert comes after idling.
        AppChatActivityTest.idle();
        assertTrue(received.stream().anyMatch(m -> m.getImageElem() != null));
    }

    @Test
    public void refusedPicturesAndVideoCallsOfferGifts() throws Exception {
        // No honey is seeded, so the chat is not warm and both the picture and the call are
        // refused.
        as(ME, 2);
        AppChatActivity chat = open(HIM);
        ViewGroup actions = chat.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_actions);
        actions.findViewWithTag("ImageMoreAction").performClick();
        AppChatActivityTest.idle();
        assertEquals(chat.getString(R.string.im_ban_pic_content), ((TextView) latestDialog().findViewById(R.id.tv_content)).getText().toString());
        latestDialog().findViewById(R.id.btn_ok).performClick();
        AppChatActivityTest.idle();
        GiftsDialogFragment gifts = fragment(chat, GiftsDialogFragment.class);
        assertTrue(gifts != null);
        // Dismisses the gift dialog at once, so the later lookup cannot find this one.
        gifts.dismissNow();

        actions.findViewWithTag("VideoCallAction").performClick();
        // The call refusal is matched by part of its text, because the dialog resource is shared
        // with the picture refusal.
        StubServerRule.await(() -> latestDialog() != null && latestDialog().isShowing()
                && ((TextView) latestDialog().findViewById(R.id.tv_content)).getText().toString().contains("才能通话"));
        latestDialog().findViewById(R.id.btn_ok).performClick();
        AppChatActivityTest.idle();
        assertTrue(fragment(chat, GiftsDialogFragment.class) != null);
    }

    @Test
    public void tappingTheNoticeCardOverTheMainScreenOpensTheChatOfANewMessage() throws Exception {
        as(ME, 2);
        // Initialises ChatManager so that new messages reach the notice card over MainActivity.
        ChatManager.INSTANCE.init(app);
        MessageNoticeCard card = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.notice_card);
        shadowOf(Looper.getMainLooper()).idle();
        // Gives HIM a nickname before sending, so the card has a name to show.
        LocalImCloud.get().setProfile(HIM, "阿杰", null);
        LocalImCloud.get().sendText(HIM, ME, "在吗");
        StubServerRule.await(card::isShowing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // slid in
        // Measures and lays out the card at 1080×600, so its first child has real bounds to aim
        // the touch at.
        card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 1080, 600);

        long now = SystemClock.uptimeMillis();
        View cell = card.getChildAt(0);
        // A down and an up 50 ms apart at the cell's centre make a single tap.
        float x = (cell.getLeft() + cell.getRight()) / 2f, y = (cell.getTop() + cell.getBottom()) / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances 500 ms so the tap's click handling runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(HIM, ((ChatInputInfo) opened.getSerializableExtra("param")).getId());

        int height = cell.getMeasuredHeight(); // measured again (a new notice's text), the card keeps its size
        // Measures twice with AT_MOST and lays out at the measured height, so a height that drifts
        // across passes would show.
        for (int i = 0; i < 2; i++) {
            card.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
            card.layout(0, 0, 1080, card.getMeasuredHeight());
        }
        assertEquals(height, cell.getMeasuredHeight());
    }
}
