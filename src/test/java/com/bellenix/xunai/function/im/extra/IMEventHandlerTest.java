/*
 * Tests IMEventHandler by sending each custom HH: kind from 200001 to the signed-in 100001 through
 * LocalImCloud. It then checks what follows: EventBus posts, dialogs on the top activity, toasts,
 * logouts, a hung-up call, and reports in StubServerRule's state. The test subscribes to every
 * EventBus event in start and collects them in posted. It unregisters in stop, then deletes the
 * conversations its peers created. Effects that land on the main thread are checked after idling;
 * the rest are polled with StubServerRule.await.
 */
package com.bellenix.xunai.function.im.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bellenix.xunai.function.account.activity.VcodeLoginActivity;
import com.bellenix.xunai.function.avcall.AvCallManager;
import com.bellenix.xunai.function.avcall.model.CallUnReadNum;
import com.bellenix.xunai.function.charge.dialog.VipLoginAwardDialog;
import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.function.im.event.HideQuickReplyEvent;
import com.bellenix.xunai.function.im.messages.AttentionPopMessage;
import com.bellenix.xunai.function.im.messages.HoneyOnlineMessage;
import com.bellenix.xunai.function.im.messages.extension.VipLoginAward;
import com.bellenix.xunai.function.im.model.IMRecommendLevelModel;
import com.bellenix.xunai.function.messagev2.event.UpdateGreetedCountEvent;
import com.google.gson.JsonElement;
import com.bellenix.xunai.function.im.conv.ConversationTabTest;
import com.njct.tcthl.R;
import com.tencent.imsdk.v2.LocalImCloud;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.model.impl.base.CallModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import account.UserAccountManager;
import app.core.AppContextHolder;
import app.im.classify.NoticeManager;
import chat.ChatManager;
import event.CouponEvent;
import imclient.IMClient;
import imclient.UserSigGenerator;
import match.MatchManager;
import message.MessageFactory;
import stubserver.StubServerRule;

/** IMEventHandler: connection events and custom kinds sent by another account through the IM stand-in, the quick-reply report. */
@RunWith(RobolectricTestRunner.class)
public class IMEventHandlerTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copy-on-write so the list can be iterated while a delivery adds to it. posted(type) returns
     * the first event of that type, or fails.
     */
    private final List<Object> posted = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Subscribing to Object receives every event posted while registered, because EventBus matches
     * subscribers by the event's type hierarchy.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    private <T> T posted(Class<T> type) {
        for (Object event : posted) if (type.isInstance(event)) return type.cast(event);
        throw new AssertionError("not posted: " + type.getSimpleName());
    }

    @Before
    public void start() {
        AppContextHolder.Companion.initialize(app, 0);
        HomeTestSupport.login(server);
        ChatManager.INSTANCE.init(app);
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        idle();
        // Registration comes after the logins and the idle, so events those steps post are not
        // collected.
        EventBus.getDefault().register(this);
    }

    /** The peers whose conversations with 100001 the tests make. */
    private static final String[] PEERS = {"200001", "200003"};

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        ConversationTabTest.forget(java.util.Arrays.asList(PEERS));
    }

    /**
     * Ten rounds of main-looper idling with 10 ms sleeps, so main-thread work posted from other
     * threads gets run. An interrupt ends the loop early.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Every custom message comes from 200001 with no cloud data, and is idled so handlers that
     * post to the main thread have run.
     */
    private static void custom(String kind, String json) {
        LocalImCloud.get().sendCustom("200001", "100001", kind, json, null);
        idle();
    }

    /**
     * Checks the three effects of a forced logout: the toast text, the signed-out account, and
     * VcodeLoginActivity started from the application.
     */
    private void assertLoggedOutWith(String toast) {
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.isLogin());
        assertEquals(VcodeLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredSignatureAndASignInElsewhereToastAndLogOut() {
        // Builds a Base64 JSON signature issued 8 days ago (8 * 24 * 3600 s) with a 604800 s (7
        // day) lifetime, so it has been expired for a day when login checks it.
        long now = System.currentTimeMillis() / 1000;
        String expired = java.util.Base64.getEncoder().encodeToString(("{\"TLS.identifier\":\"100001\",\"TLS.time\":"
                + (now - 8 * 24 * 3600) + ",\"TLS.expire\":604800}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        IMClient.Companion.getInstance().login("100001", expired);
        assertLoggedOutWith("IM：登录已过期，请重新登录");

        // The app and IM are signed back in, so the second logout path starts from a live session.
        HomeTestSupport.login(server);
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        idle();
        // Logging 100001 in elsewhere must give the other-device toast and a second logout.
        LocalImCloud.get().loginElsewhere("100001");
        assertLoggedOutWith("IM：你的账号已在其他设备登录");
    }

    @Test
    public void noticeKindsReachTheAppBusAndTheNoticeCard() throws Exception {
        custom("HH:HasGreetedMsg", "{\"num\":3,\"eventTime\":5}");
        custom("HH:IMRecommendLevelMsg", "{\"level\":2,\"title\":\"推荐\"}");
        custom("HH:CallUnReadNumMsg", "{\"unReadNum\":4}");
        custom("HH:AttentionPopMsg", "{\"targetUid\":\"200001\",\"scene\":1}");
        // The ExtensionMsg data field is itself a JSON string, hence the escaped quotes. extType 2
        // yields a VipLoginAward.
        custom("HH:ExtensionMsg", "{\"extType\":2,\"data\":\"{\\\"title\\\":\\\"VIP登录奖励\\\"}\"}");
        custom("HH:CouponChangeMsg", "{\"type\":1,\"change\":1,\"remain\":2}");
        // The await below waits for this kind's HideQuickReplyEvent rather than assuming it has
        // been posted when the idle ends.
        custom("HH:HasSentTagMsg", "{\"uid\":\"200001\",\"flag\":1}");
        custom("HH:HoneyOnlineMsg", "{\"uid\":\"200002\",\"nickname\":\"蜜友\",\"content\":\"上线了\"}");
        StubServerRule.await(() -> posted.stream().anyMatch(e -> e instanceof HideQuickReplyEvent));

        assertEquals(3, posted(UpdateGreetedCountEvent.class).getNum());
        assertEquals("推荐", posted(IMRecommendLevelModel.class).getTitle());
        assertEquals(4, posted(CallUnReadNum.class).getUnReadNum());
        assertEquals("200001", posted(AttentionPopMessage.class).getTargetUid());
        assertEquals("VIP登录奖励", posted(VipLoginAward.class).getTitle());
        assertEquals(2, posted(CouponEvent.class).getCoupon().getRemain());
        // The coupon change with remain 2 also sets the free video count in the account's space.
        assertEquals(2, UserAccountManager.getMySpace().getFreeVideoCount());
        assertEquals("200001", posted(HideQuickReplyEvent.class).getTarget());
        assertEquals("蜜友", posted(HoneyOnlineMessage.class).getNickname());
        // HoneyOnlineMsg also fills the notice card with the online user's uid.
        assertEquals("200002", NoticeManager.getInstance().getCardData().getTargetId());
    }

    @Test
    public void vipNoticesShowTheirDialogsOnTheTopActivity() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        custom("HH:ExtensionMsg", "{\"extType\":2,\"data\":\"{\\\"title\\\":\\\"VIP登录奖励\\\"}\"}");
        // extType 2 adds a VipLoginAwardDialog fragment to the activity, while extType 3 shows a
        // dialog holding the content text.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof VipLoginAwardDialog);
        custom("HH:ExtensionMsg", "{\"extType\":3,\"data\":\"{\\\"content\\\":\\\"VIP已开通\\\"}\"}");
        assertEquals("VIP已开通", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Collects every TextView's text under a view, depth first, so the assertion holds wherever
     * the dialog places its content.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void redPacketPopQuitMatchAndClearAccountActOnTheScreen() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        custom("HH:HongBaoPopMsg", "{\"title\":\"红包来了\",\"content\":\"送你一个红包\"}");
        Dialog pop = ShadowDialog.getLatestDialog();
        List<String> shown = new ArrayList<>();
        texts(pop.getWindow().getDecorView(), shown);
        assertTrue(shown.contains("送你一个红包"));

        // A secondary match must be running for QuitSMatchMsg to have something to stop.
        MatchManager.instance().startSecondary(activity);
        custom("HH:QuitSMatchMsg", "{\"msg\":\"速配已结束\"}");
        assertFalse(MatchManager.instance().isMatching());
        assertEquals("速配已结束", ShadowToast.getTextOfLatestToast());

        custom("HH:VCallInviteMsg", "{\"source\":0}");
        // The invite dialog may appear later, so the test waits until the latest dialog is no
        // longer the red-packet one, then looks for its users list.
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != pop);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_users) != null);

        // An empty body is enough for ApplyClearAccountMsg to sign the account out and open the
        // login screen.
        custom("HH:ApplyClearAccountMsg", "{}");
        assertFalse(AccountManager.isLogin());
        assertEquals(VcodeLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallEndFromThePeerHangsUpTheCallInProgress() throws Exception {
        // Under the state lock, the wallet gets 1000 gold and an unended call 9 (endAt 0) between
        // 100001 and 200001 is recorded, so the server has that call when it is asked.
        synchronized (server.state()) {
            server.wallet("100001").addProperty("gold", 1000);
            server.state().getAsJsonObject("calls").getAsJsonArray("list").add(new com.google.gson.Gson().fromJson(
                    "{\"callId\":\"9\",\"caller\":\"100001\",\"target\":\"200001\",\"callType\":1,\"payUid\":\"100001\","
                            + "\"price\":50,\"startAt\":1765800000,\"endAt\":0,\"state\":1,\"minutesPaid\":0}", com.google.gson.JsonObject.class));
        }
        // The CallModel uses the same call id, peer and payer as the call recorded on the server.
        CallModel model = new CallModel();
        model.dataInfo = new CallModel.DataInfo();
        model.dataInfo.callId = "9";
        model.dataInfo.targetUid = "200001";
        model.dataInfo.callType = TUICalling.Type.VIDEO.ordinal();
        model.dataInfo.payUid = "100001";
        AvCallManager.getInstance().call(model);
        TRTCCalling calling = TRTCCalling.sharedInstance(app);
        assertTrue(calling.isInRoom());
        custom("HH:CallEndTipsMsg", "{\"callType\":1}");
        StubServerRule.await(() -> !calling.isInRoom());
        assertEquals(TUICalling.EndType.HANGUP.ordinal(), calling.getEndType());
        assertNull(AvCallManager.getInstance().getCurrentCall());
    }

    @Test
    public void theFirstReplyToAGreetingIsReportedOnce() throws Exception {
        // A text flagged greeting 1 marks 200003's conversation as a greeting, so 100001's next
        // message there counts as a quick reply.
        LocalImCloud.get().sendText("200003", "100001", "你好呀", "{\"commonData\":{\"greeting\":1}}");
        Thread.sleep(300); // the peer's user data is read and saved off the main thread
        idle();
        IMClient.Companion.getInstance().send(MessageFactory.Companion.getInstance().createTextMessage("200003", "你好"));
        JsonElement[] replied = new JsonElement[1];
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                // Reads quickReplied of the first user in the server state, under its lock. It
                // stays null until the report arrives.
                replied[0] = server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("quickReplied");
            }
            return replied[0] != null;
        });
        assertEquals("[\"200003\"]", replied[0].toString());
        // A second reply to the same peer must not add another entry. settle lets any report it
        // would send reach the server before the size is checked.
        IMClient.Companion.getInstance().send(MessageFactory.Companion.getInstance().createTextMessage("200003", "在吗"));
        StubServerRule.settle();
        synchronized (server.state()) {
            assertEquals(1, server.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("quickReplied").size());
        }
    }
}
