/*
 * Drives per-minute call billing and the two ways a call ends, both against the StubServerRule
 * server state. Each test logs user 100001 in through CallsTestSupport and adds the running call 9
 * to the server's call list. One test starts timing directly on CallPayManager; the other places
 * the call through AvCallManager. The server's JSON is also read and written by background
 * requests, so every access here holds the lock on server.state(). Robolectric's main looper is
 * advanced by hand so that timed work runs.
 */
package com.bellenix.xunai.function.avcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bellenix.xunai.application.MyApplication;
import com.google.gson.JsonObject;
import com.tencent.liteav.trtccalling.event.GoldNotEnoughEvent;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.model.impl.base.CallModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import callpay.CallPayManager;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CallPayAndStateTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Collects each GoldNotEnoughEvent posted on the default EventBus while registered; await
     * predicates poll the list's size.
     */
    public static class GoldEvents {
        final List<GoldNotEnoughEvent> events = new ArrayList<>();

        @Subscribe
        public void on(GoldNotEnoughEvent event) {
            events.add(event);
        }
    }

    @Test
    public void chargesEachMinuteWarnsOnLowGoldAndHangsUpWhenGoldRunsOut() throws Exception {
        // 60 gold against call 9's price of 50 a minute: after one paid minute 60 − 50 leaves 10,
        // which is less than the next minute's price.
        CallsTestSupport.login(server, 60);
        JsonObject call = CallsTestSupport.openCall(server);
        TRTCCalling calling = TRTCCalling.sharedInstance(MyApplication.getAppContext());
        calling.call("200001", TUICalling.Type.VIDEO.ordinal());
        GoldEvents gold = new GoldEvents();
        // Registered before timing starts, so the event raised by the first charge is not missed.
        EventBus.getDefault().register(gold);

        CallPayManager.Companion.getInstance().startTiming("9", "100001");
        // The first charge is expected to leave 10 gold, reported in the event while the call
        // stays in the room.
        StubServerRule.await(() -> gold.events.size() == 1);
        assertEquals(10, gold.events.get(0).gold);
        assertTrue(calling.isInRoom());

        // A minute of main-looper time makes the next charge due; with 10 gold it cannot be paid,
        // so the call is expected to leave the room with GOLD_NOT_ENOUGH.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        StubServerRule.await(() -> !calling.isInRoom());
        assertEquals(TUICalling.EndType.GOLD_NOT_ENOUGH.ordinal(), calling.getEndType());
        // One paid minute and a wallet still at 10 show that the failed second charge took
        // nothing.
        synchronized (server.state()) {
            assertEquals(1, call.get("minutesPaid").getAsInt());
            assertEquals(10, server.wallet("100001").get("gold").getAsInt());
        }
        // Timing and the subscriber are stopped so they don't carry into later tests in the same
        // process.
        CallPayManager.Companion.getInstance().stopTiming();
        EventBus.getDefault().unregister(gold);
    }

    @Test
    public void aPlacedCallEndsWhenTheServerSaysItEnded() throws Exception {
        // With 1000 gold, billing cannot end the call, so only the server's change of state can.
        CallsTestSupport.login(server, 1000);
        JsonObject call = CallsTestSupport.openCall(server);
        CallModel model = new CallModel();
        model.dataInfo = new CallModel.DataInfo();
        model.dataInfo.callId = "9";
        model.dataInfo.targetUid = "200001";
        model.dataInfo.callType = TUICalling.Type.VIDEO.ordinal();
        model.dataInfo.payUid = "100001";
        AvCallManager.getInstance().call(model);
        TRTCCalling calling = TRTCCalling.sharedInstance(MyApplication.getAppContext());
        assertTrue(calling.isInRoom());
        // Placing the call also opens the call screen.
        assertEquals(AppVideoCallActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The first minute's charge shows that billing runs for a call placed through
        // AvCallManager.
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                return call.get("minutesPaid").getAsInt() == 1;
            }
        });

        // Marks call 9 ended on the server: a nonzero endAt and state 2.
        synchronized (server.state()) {
            call.addProperty("endAt", 1765800100);
            call.addProperty("state", 2);
        }
        // Five seconds of main-looper time let the client check the call again; it is expected to
        // end as a plain HANGUP and leave no current call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StubServerRule.await(() -> !calling.isInRoom());
        assertEquals(TUICalling.EndType.HANGUP.ordinal(), calling.getEndType());
        assertFalse(AvCallManager.getInstance().getCurrentCall() != null);
    }
}
