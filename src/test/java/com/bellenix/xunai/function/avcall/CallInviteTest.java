/*
 * Tests CallInviteManager.invite. With the first login the invite places a call, and a second
 * invite is refused while that call is active. With the second login the invite fails with code
 * 10011, opens ChargeGoldDialogActivity and leaves no current call. The second test sends a
 * speed-match message over IM and checks that the card it produces starts a call with the
 * speed-match source. listener writes either the call data or the failure code into outcome, and
 * invite() clears that slot, calls, and waits for it to be filled.
 */
package com.bellenix.xunai.function.avcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity;
import com.njct.tcthl.R;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.liteav.trtccalling.model.TUICalling;
import com.tencent.liteav.trtccalling.model.impl.base.CallModel;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import calling.CallInviteManager;
import chat.ChatManager;
import com.bellenix.module_base.view.FloatCardManager;
import com.bellenix.xunai.function.speedmatch.externUI.SMatchNotifyCard;
import com.tencent.imsdk.v2.LocalImCloud;
import imclient.IMClient;
import imclient.UserSigGenerator;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CallInviteTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Holds either a CallModel.DataInfo or a ResultCode, and each check casts it to the type it
     * expects.
     */
    private final Object[] outcome = new Object[1];

    private final ResultListener<CallModel.DataInfo> listener = new ResultListener<CallModel.DataInfo>() {
        @Override
        public void result(CallModel.DataInfo data) {
            outcome[0] = data;
        }

        @Override
        public void fail(ResultCode code) {
            outcome[0] = code;
        }
    };

    private void invite() throws InterruptedException {
        // Cleared first so the wait below sees this invite's result and not an earlier one.
        outcome[0] = null;
        // The call type and source are passed as the ordinals of their enums.
        CallInviteManager.INSTANCE.invite("200001", TUICalling.Type.VIDEO.ordinal(), TUICalling.Source.NORMAL.ordinal(), 1, listener);
        StubServerRule.await(() -> outcome[0] != null);
    }

    @Test
    public void anInvitePlacesTheCallRefusesASecondAndWithoutGoldOpensTheRecharge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and audio permissions are granted before any invite in both tests.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The second login argument is the only change made before the invite that fails, so it is
        // what decides the 10011 outcome.
        CallsTestSupport.login(server, 1000);

        invite();
        CallModel.DataInfo info = (CallModel.DataInfo) outcome[0];
        assertEquals(1, info.scene);
        assertNotNull(AvCallManager.getInstance().getCurrentCall());
        assertEquals("200001", TRTCCalling.sharedInstance(app).getCallUserId());

        // Sent while the first call is still active. It is refused with a toast straight away, so
        // the test does not wait on the listener.
        CallInviteManager.INSTANCE.invite("200001", TUICalling.Type.VIDEO.ordinal(), TUICalling.Source.NORMAL.ordinal(), 1, listener);
        assertEquals(app.getString(R.string.tips_calling_no_handle), ShadowToast.getTextOfLatestToast());

        AvCallManager.getInstance().hangup();
        // Hangs up and waits one second, for the same reason as at the end of the speed-match
        // test, before the next invite.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CallsTestSupport.login(server, 0);
        // Clears earlier starts so the next started activity read below comes from this invite.
        shadowOf(app).clearNextStartedActivities();
        invite();
        assertEquals(10011, ((ResultCode) outcome[0]).getCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeGoldDialogActivity.class.getName(), next.getComponent().getClassName());
        // The failed invite leaves no current call.
        assertNull(AvCallManager.getInstance().getCurrentCall());
    }

    @Test
    public void aSpeedMatchOfferFromImShowsTheCardWhoseTapInvitesTheOfferedUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        CallsTestSupport.login(server, 1000);
        // Sets up chat and logs user 100001 in to IM, then idles so the login completes before the
        // message arrives.
        ChatManager.INSTANCE.init(app);
        IMClient.Companion.getInstance().login("100001", UserSigGenerator.INSTANCE.genTestUserSig("100001"));
        ShadowLooper.idleMainLooper();
        // The expireTime is one minute ahead, so the offer has not expired when it arrives.
        LocalImCloud.get().sendCustom("200001", "100001", "HH:MatchNotificationMsg",
                "{\"title\":\"速配\",\"target\":{\"uid\":\"200001\"},\"expireTime\":" + (System.currentTimeMillis() + 60000) + "}", null);
        ShadowLooper.idleMainLooper();
        // The card is found by its key in FloatCardManager.
        SMatchNotifyCard card = (SMatchNotifyCard) FloatCardManager.INSTANCE.find("MatchNotificationCard");
        card.performClick();
        // The tap places the call asynchronously, so the test waits for a current call before
        // checking its source.
        StubServerRule.await(() -> AvCallManager.getInstance().getCurrentCall() != null);
        assertEquals(TUICalling.Source.SPEEDMATCH.ordinal(), AvCallManager.getInstance().getCurrentCall().dataInfo.callSource);
        AvCallManager.getInstance().hangup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the invite's 500 ms guard ends
    }
}
