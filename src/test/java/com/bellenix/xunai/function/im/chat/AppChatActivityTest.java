/*
 * Runs the one-to-one chat screen against the stub server and the IM client. Each test logs a
 * seeded user in on the server, the account and the IM, and opens a chat through launch. It then
 * drives the quick replies, the send button, Compose menus and call actions. Every opened chat is
 * recorded in OPENED and closed after the test, so its observers don't reach later tests.
 * Server-side effects, the pair's honey and the follow relations, are read from server state under
 * its lock, and asynchronous work gets time through idle or StubServerRule.await.
 */
package com.bellenix.xunai.function.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity;
import com.bellenix.xunai.function.gift.GiftsDialogFragment;
import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo;
import com.bellenix.xunai.view.ActionMenu;
import com.chaodong.im.message.MessageInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.core.AppContextHolder;
import deeplink.DeepLinkRouter;
import imclient.IMClient;
import imclient.UserSigGenerator;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class AppChatActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The chats a test opened; closed after it, so that their IM observers don't outlive it. */
    static final List<ActivityController<AppChatActivity>> OPENED = new ArrayList<>();

    /**
     * Closes the test's chats, then lets Compose's pending dispatch run before the looper is reset: a dropped one
     * stops recomposition for later tests.
     */
    @After
    public void settle() {
        close();
    }

    static void close() {
        for (ActivityController<AppChatActivity> chat : OPENED) {
            chat.get().finish(); // a finishing chat releases its view model, as the back button's does
            chat.close();
        }
        // Cleared before idling, so the list never holds chats that were already closed.
        OPENED.clear();
        idle();
    }

    static AppChatActivity launch(Intent intent) {
        // setup runs create, start and resume, so the chat is in front before the looper is idled.
        ActivityController<AppChatActivity> chat = Robolectric.buildActivity(AppChatActivity.class, intent).setup();
        OPENED.add(chat);
        idle();
        return chat.get();
    }

    /** Logs uid in (server token, IM) and opens its chat with target, as a conversation row does. */
    private AppChatActivity open(String uid, String target, String targetName) throws Exception {
        login(server, uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppChatActivity.class)
                .putExtra("param", new ChatInputInfo(target, targetName));
        return launch(intent);
    }

    /** Logs uid in: its server token, the account and the IM. */
    static void login(StubServerRule server, String uid) {
        synchronized (server.state()) {
            for (JsonElement u : server.state().getAsJsonArray("users")) {
                // Only the user whose uid matches gets the token tok-uid, the same value the
                // account gets below; an unknown uid leaves the server without a matching token.
                if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) u.getAsJsonObject().addProperty("token", "tok-" + uid);
            }
        }
        AppContextHolder.Companion.initialize(RuntimeEnvironment.getApplication(), 0);
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"" + uid + "\",\"token\":\"tok-" + uid + "\"}", AccountInfo.class));
        // The IM login uses a test signature generated for this uid.
        IMClient.Companion.getInstance().login(uid, UserSigGenerator.INSTANCE.genTestUserSig(uid));
    }

    static void idle() {
        // Thirty rounds of 20 ms looper time and a 10 ms real sleep give 600 ms of virtual time
        // and at least 300 ms of real time for background replies to post work back to the main
        // thread.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private double honey() {
        synchronized (server.state()) {
            // Honey is keyed by the pair "100001|200001"; a missing entry counts as 0, as before
            // any paid message.
            JsonElement h = server.state().getAsJsonObject("imChat").getAsJsonObject("honey").get("100001|200001");
            return h == null ? 0 : h.getAsDouble();
        }
    }

    /** The seeded data has 100001 following 200001: undone so the follow paths show. */
    private void unfollow() {
        synchronized (server.state()) {
            server.state().getAsJsonObject("space").getAsJsonObject("relations").getAsJsonObject("100001>200001").addProperty("followed", 0);
        }
    }

    private boolean follows(String key) {
        synchronized (server.state()) {
            JsonObject r = server.state().getAsJsonObject("space").getAsJsonObject("relations").getAsJsonObject(key);
            // A missing relation counts as not following.
            return r != null && r.get("followed").getAsInt() == 1;
        }
    }

    @Test
    public void aQuickReplyTextPassesTheServerGateAndIsSent() throws Exception {
        AppChatActivity activity = open("100001", "200001", "阿杰");
        // Three quick replies load from the server before the list is laid out and its first item
        // clicked.
        StubServerRule.await(() -> ((RecyclerView) activity.findViewById(R.id.rv_container)).getAdapter().getItemCount() == 3);
        RecyclerView replies = activity.findViewById(R.id.rv_container);
        // An explicit measure and layout gives the replies list child views to click.
        replies.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        replies.layout(0, 0, 1080, 200);
        replies.getChildAt(0).findViewById(R.id.tv_content).performClick();
        StubServerRule.await(() -> honey() > 0);
        StubServerRule.await(() -> !activity.currentViewModel().getViewState().getValue().getList().isEmpty());
        // One quick reply adds exactly 0.1 honey to the pair; the tolerance only absorbs
        // floating-point error.
        assertEquals(0.1, honey(), 1e-9);
        // After sending, the replies list's parent container is hidden.
        assertEquals(View.GONE, ((View) replies.getParent()).getVisibility());
    }

    @Test
    public void notEnoughGoldOpensTheRechargeDialog() throws Exception {
        // Here 200001 is the sender; per the expected outcome its gold does not cover the message,
        // so the recharge dialog opens instead of a send.
        AppChatActivity activity = open("200001", "100001", "小花");
        ((TextView) activity.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_input)).setText("在吗");
        activity.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_send).performClick();
        StubServerRule.await(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && ChargeGoldDialogActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The pair's honey stays 0, so nothing was paid for.
        assertEquals(0, honey(), 0);
    }

    @Test
    public void theMoreMenuFollowsThePartner() throws Exception {
        unfollow();
        AppChatActivity activity = open("100001", "200001", "阿杰");
        // ComposeClicks.click answers whether it found and clicked the node labelled "more
        // action"; the menu fragment appears only after idling.
        assertTrue(ComposeClicks.click(activity.getWindow().getDecorView(), "more action"));
        idle();
        ActionMenu menu = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionMenu) menu = (ActionMenu) f;
        }
        ViewGroup items = (ViewGroup) menu.requireView();
        // The third menu item reads 关注 only because unfollow cleared the seeded follow.
        assertEquals("关注", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(2).performClick();
        StubServerRule.await(() -> follows("100001>200001"));
    }

    @Test
    public void theUserInfoCardFollowsAndHidesItsButton() throws Exception {
        unfollow();
        AppChatActivity activity = open("100001", "200001", "阿杰");
        // Retried in await until the user info card with its +关注 button has been composed.
        StubServerRule.await(() -> ComposeClicks.click(activity.getWindow().getDecorView(), "+关注"));
        StubServerRule.await(() -> follows("100001>200001") && "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // A false click means the +关注 button is no longer in the tree after the follow.
        assertFalse(ComposeClicks.click(activity.getWindow().getDecorView(), "+关注"));
    }

    @Test
    public void aRefusedVoiceCallOffersGifts() throws Exception {
        AppChatActivity activity = open("100001", "200001", "阿杰");
        ViewGroup actions = activity.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_actions);
        // The voice call action is found by its tag; with the pair's intimacy below the dialog's
        // stated threshold, the call is refused with that dialog.
        actions.findViewWithTag("VoiceCallAction").performClick();
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("亲密度达到1.0℃才能通话，送个礼物提升亲密度吧", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the dialog must open the gift panel as a fragment of the chat.
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        boolean gifts = false;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            gifts |= f instanceof GiftsDialogFragment;
        }
        assertTrue(gifts);
    }

    /** A listed user of the server who never signed in here: the chat link opens an empty chat and the first message is sent. */
    @Test
    public void aChatWithAServerUserWhoNeverSignedInOpensEmptyAndSends() throws Exception {
        login(server, "100001");
        // The deep link starts the chat for 200002, who has never logged in here; the started
        // intent is then launched, so the chat is tracked in OPENED.
        DeepLinkRouter.INSTANCE.dispatchUrl(RuntimeEnvironment.getApplication(), "petard://goChat?target=200002&nickname=小雨");
        AppChatActivity activity = launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_input)).setText("你好");
        activity.findViewById(com.bellenix.xunai.imui.R.id.imui_chat_send).performClick();
        // Waits until a text message in the list reaches sendStatus 2.
        StubServerRule.await(() -> activity.currentViewModel().getViewState().getValue().getList().stream().anyMatch(m ->
                m.relation().getData() instanceof MessageInfo.Text && Integer.valueOf(2).equals(m.sendStatus().getValue())));
        com.bellenix.xunai.function.im.conv.ConversationTabTest.forget(java.util.List.of("200002")); // later lists of 100001 don't show it
    }
}
