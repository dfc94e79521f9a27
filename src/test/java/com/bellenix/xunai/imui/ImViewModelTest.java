/*
 * Exercises ChatViewModel and ConvViewModel end to end over IMClient and LocalImCloud, which
 * delivers messages between test users within the process. Each test logs in its own user ids, so
 * its chats and conversations are its own. Sends, loads and marks finish on the main looper, so
 * each such step is followed by idle() before viewState is read. AppContextHolder is initialized
 * before each test; later tests take its repository and delegate from it.
 */
package com.bellenix.xunai.imui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.core.AppContextHolder;
import com.bellenix.xunai.imui.ui.chat.ChatViewModel;
import com.bellenix.xunai.imui.ui.conv.ConvViewModel;
import com.chaodong.im.message.MessageInfo;
import com.tencent.imsdk.v2.LocalImCloud;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import convui.ConversationItem;
import eventbus.EventBus;
import im.events.IMRepo;
import imclient.IMClient;
import imclient.UserSigGenerator;
import item.MessageItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import message.ChatMessage;
import message.MessageFactory;
import model.IMMessageEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.CleanStart;

/** ChatViewModel and ConvViewModel over the IM layer and the local IM service. */
@RunWith(RobolectricTestRunner.class)
public class ImViewModelTest {
    @Rule
    public CleanStart clean = new CleanStart();

    private final MessageFactory factory = MessageFactory.Companion.getInstance();
    /**
     * The shared local IM service: sendText(from, to, text) puts a message from the first user
     * into the second user's conversation, as the chats below show.
     */
    private final LocalImCloud cloud = LocalImCloud.get();

    @Before
    public void start() {
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in with a test signature generated for that user id, then idles so the login has
     * completed before the test goes on.
     */
    private static void login(String user) {
        IMClient.Companion.getInstance().login(user, UserSigGenerator.INSTANCE.genTestUserSig(user));
        idle();
    }

    /**
     * The current message items; index 0 holds the newest, as the paging test shows.
     */
    private static List<MessageItem> items(ChatViewModel vm) {
        return vm.getViewState().getValue().getList();
    }

    /**
     * Casts the content to a text message, so it suits only items built from text.
     */
    private static String text(MessageItem item) {
        return ((MessageInfo.Text) item.relation().getMessage().getContent()).getText();
    }

    private static List<String> targets(ConvViewModel vm) {
        List<String> ids = new ArrayList<>();
        for (ConversationItem item : vm.getViewState().getValue().getConversations()) ids.add(item.getTargetId());
        return ids;
    }

    /**
     * Asks the conversation manager for one conversation by id and returns its unread count, or -1
     * if the callback never succeeded. Ids here are c2c_ followed by the peer id.
     */
    private static int unread(String conversationId) {
        int[] count = {-1};
        V2TIMManager.getConversationManager().getConversationList(Collections.singletonList(conversationId),
                new V2TIMValueCallback<List<V2TIMConversation>>() {
                    @Override public void onSuccess(List<V2TIMConversation> list) { count[0] = list.get(0).getUnreadCount(); }
                    @Override public void onError(int code, String desc) { }
                });
        idle();
        return count[0];
    }

    @Test
    public void historyPages40Then20NewestFirstWithTimeLabels() {
        login("pg_a");
        // Seventy messages m0 to m69 from pg_b to the logged-in pg_a; m69 is the newest.
        for (int i = 0; i < 70; i++) cloud.sendText("pg_b", "pg_a", "m" + i);
        idle();
        ChatViewModel vm = new ChatViewModel("pg_b");
        vm.loadMoreMessage(false);
        idle();
        // The first page holds 40 of the 70, newest first, so it runs from m69 at index 0 down to
        // m30 at index 39.
        assertEquals(40, items(vm).size());
        assertEquals("m69", text(items(vm).get(0)));
        assertTrue(items(vm).get(9).showTime().getValue() && !items(vm).get(8).showTime().getValue());
        vm.loadMoreMessage(false);
        idle();
        // A second load adds 20 older items, giving 60 in all with m10 at index 59. The
        // distinct-id check shows that the two pages do not overlap.
        assertEquals(60, items(vm).size());
        assertEquals("m10", text(items(vm).get(59)));
        assertEquals(60, items(vm).stream().map(item -> item.msgId().getValue()).distinct().count());
    }

    @Test
    public void sendSaveLocalAndResend() {
        login("sd_a");
        ChatViewModel vm = new ChatViewModel("sd_b");
        AppCompatActivity owner = Robolectric.setupActivity(AppCompatActivity.class);
        // The send adds exactly one item, whose sendStatus is then 2; this is the value compared
        // against the 5 that saveMessage yields below.
        vm.sendMessage(owner, new MessageItem(factory.createTextMessage("sd_b", "hi")), true);
        idle();
        assertEquals(1, items(vm).size());
        assertEquals(2, (int) items(vm).get(0).sendStatus().getValue());
        // The saved draft becomes index 0, the newest, with status 5, which pushes the sent
        // message to index 1.
        vm.saveMessage(factory.createTextMessage("sd_b", "draft"));
        idle();
        assertEquals(5, (int) items(vm).get(0).sendStatus().getValue());
        // Resending the item at index 1 moves it back to the top with status 5 instead of adding a
        // copy, so the count stays at 2.
        vm.resendMessage(items(vm).get(1));
        idle();
        assertEquals(2, items(vm).size());
        assertEquals("hi", text(items(vm).get(0)));
        assertEquals(5, (int) items(vm).get(0).sendStatus().getValue());
    }

    @Test
    public void receivedMessageIsInsertedAndMarkedRead() {
        login("rc_a");
        ChatViewModel vm = new ChatViewModel("rc_b");
        cloud.sendText("rc_b", "rc_a", "hello");
        idle();
        assertEquals("hello", text(items(vm).get(0)));
        // Right after arrival the conversation still counts one unread; the view model marks it
        // read only after a delay, and 300 ms of looper time is enough to bring it to 0.
        assertEquals(1, unread("c2c_rc_b"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, unread("c2c_rc_b"));
    }

    @Test
    public void sendFailuresByCode() {
        login("fl_a");
        ChatViewModel vm = new ChatViewModel("fl_b");
        AppCompatActivity owner = Robolectric.setupActivity(AppCompatActivity.class);
        // A ChatMessage with only a target id and no content is refused before sending: it raises
        // a toast and adds no item.
        ChatMessage broken = new ChatMessage();
        broken.setTargetID("fl_b");
        vm.sendMessage(owner, new MessageItem(broken), true);
        idle();
        assertEquals("消息出现错误", ShadowToast.getTextOfLatestToast());
        assertTrue(items(vm).isEmpty());
        // 13 * 1024 = 13312 characters of text are refused by the service as too long. Unlike the
        // broken message, this item stays in the list, with flag 31 set.
        vm.sendMessage(owner, new MessageItem(factory.createTextMessage("fl_b", "x".repeat(13 * 1024))), true);
        idle();
        assertEquals("message too long", ShadowToast.getTextOfLatestToast());
        assertTrue(items(vm).get(0).isFlagSet(31));
    }

    @Test
    public void notLoggedInIsRefused() {
        // After logging out with a null callback, saveMessage refuses at once. No idle is needed,
        // so the toast and the empty list are both checked synchronously.
        V2TIMManager.getInstance().logout(null);
        ChatViewModel vm = new ChatViewModel("nl_b");
        vm.saveMessage(factory.createTextMessage("nl_b", "x"));
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertTrue(items(vm).isEmpty());
    }

    @Test
    public void conversationsPage50Then10() {
        // Sixty-five peers each send one message before login, so 65 conversations exist. The
        // first load returns 50 and the next one 10, which leaves 5 unloaded.
        for (int i = 0; i < 65; i++) cloud.sendText("cp_" + i, "cp_a", "hi");
        login("cp_a");
        ConvViewModel vm = new ConvViewModel();
        vm.loadMoreConversation(true);
        idle();
        assertEquals(50, targets(vm).size());
        vm.loadMoreConversation(false);
        idle();
        assertEquals(60, targets(vm).size());
    }

    @Test
    public void upsertOrdersUnreadFirstThenByOrderKey() {
        login("od_a");
        cloud.sendText("od_1", "od_a", "1");
        cloud.sendText("od_2", "od_a", "2");
        cloud.sendText("od_3", "od_a", "3");
        idle();
        ConvViewModel vm = new ConvViewModel();
        // od_3 is marked read before the first load, so od_1 and od_2 start unread and od_3 starts
        // read.
        vm.markConversationRead("c2c_od_3", true);
        vm.loadMoreConversation(true);
        idle();
        cloud.sendText("od_1", "od_a", "again");
        idle();
        // The new message from od_1 makes it the newest unread conversation, so it leads, with
        // od_2 behind it and the read od_3 last.
        assertEquals(List.of("od_1", "od_2", "od_3"), targets(vm));
        vm.markConversationRead("c2c_od_1", true);
        idle();
        // Once od_1 is read, only od_2 is unread and it moves to the front; od_1 still stays ahead
        // of od_3 on the order key.
        assertEquals(List.of("od_2", "od_1", "od_3"), targets(vm));
    }

    /** A new peer's one-message conversation, once read, shows read: the read is a change, not a new conversation. */
    @Test
    public void aNewPeersConversationReadShowsRead() {
        login("nw_a");
        ConvViewModel vm = new ConvViewModel();
        vm.loadMoreConversation(true);
        idle();
        cloud.sendText("nw_b", "nw_a", "hi");
        idle();
        // The conversation arrives after the first load, so it enters the list through an event,
        // and it is the only entry at index 0.
        assertTrue(vm.getViewState().getValue().getConversations().get(0).isUnread());
        vm.markConversationRead("c2c_nw_b", true);
        idle();
        assertFalse(vm.getViewState().getValue().getConversations().get(0).isUnread());
    }

    @Test
    public void targetConversationOnTopUntilHidden() {
        login("tg_a");
        cloud.sendText("tg_1", "tg_a", "x");
        idle();
        ConvViewModel vm = new ConvViewModel();
        // The target conversation has no messages and is added before loading, yet it is placed on
        // top. After hideConversation, the next full reload leaves only tg_1.
        vm.addTargetConversation("tg_new", "", "新朋友", null);
        vm.loadMoreConversation(true);
        idle();
        assertEquals(List.of("tg_new", "tg_1"), targets(vm));
        vm.hideConversation("tg_new");
        vm.loadMoreConversation(true);
        idle();
        assertEquals(List.of("tg_1"), targets(vm));
    }

    /** An edit event listing another chat's message first still updates the open chat's message. */
    @Test
    public void anEditAfterAnotherChatsMessageReachesTheOpenChat() {
        login("md_a");
        ChatViewModel vm = new ChatViewModel("md_b");
        cloud.sendText("md_b", "md_a", "old");
        idle();
        ChatMessage edited = factory.createTextMessage("md_b", "edited");
        // The edited message takes the received item's message id, which is how the event is
        // matched to that item.
        edited.setMsgID(items(vm).get(0).msgId().getValue());
        // The event lists a message for md_c first, so the view model has to look past that entry
        // to reach the one for the open chat.
        EventBus.INSTANCE.postMessageEvent(AppContextHolder.Companion.getRepository(),
                new IMMessageEvent.MessageModified(List.of(factory.createTextMessage("md_c", "x"), edited)));
        idle();
        assertEquals("edited", text(items(vm).get(0)));
    }

    /** A cleared conversation list hears no more events and lets go of the conversations it watched. */
    @Test
    public void aClearedConversationListStopsListening() {
        login("cl_a");
        cloud.sendText("cl_b", "cl_a", "hi");
        idle();
        // Going through a ViewModelStore means that store.clear() calls the view model's
        // onCleared, which is the path under test.
        ViewModelStore store = new ViewModelStore();
        ConvViewModel vm = new ViewModelProvider(store, new ViewModelProvider.NewInstanceFactory()).get(ConvViewModel.class);
        vm.loadMoreConversation(true);
        idle();
        // Deleting through IMRepo empties the list, which shows that the view model was still
        // listening before the clear.
        IMRepo.Companion.getInstance().deleteConv("cl_b");
        idle();
        assertTrue(targets(vm).isEmpty());
        store.clear();
        // After the clear, the delegate's LiveData for c2c_cl_b has no observers left, and a later
        // message from cl_c never reaches the view model's conversations.
        assertFalse(AppContextHolder.Companion.getDelegate().observeConversation("c2c_cl_b").hasObservers());
        cloud.sendText("cl_c", "cl_a", "hi");
        idle();
        assertTrue(vm.getConversations().isEmpty());
    }
}
