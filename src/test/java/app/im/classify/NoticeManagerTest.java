/*
 * Drives NoticeManager through a real incoming text. With alerts on, a message from another
 * account vibrates the device for 400 ms and fills the notice card. With alerts off, the next
 * message updates the card without any vibration. Because the manager is one long-lived instance,
 * the test waits out its debounce and leaves alerts on when it ends.
 */
package app.im.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Vibrator;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.im.view.MessageNoticeCard;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.LocalImCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import account.AccountManager;
import chat.ChatManager;
import imclient.IMClient;
import imclient.UserSigGenerator;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {
    @Rule
    public CleanStart clean = new CleanStart();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTextFromAnotherAccountWhileTheAppIsInactiveVibratesAndFillsTheCardUnlessSwitchedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Alerts on, and past the 1 s debounce of any alert an earlier test set off (the manager outlives tests).
        NoticeManager.getInstance().setVibrateEnabled(true);
        Thread.sleep(1100);
        // The account, the chat manager's init and the IM login all use nt_a, so text sent to nt_a
        // counts as incoming.
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"nt_a\",\"token\":\"t\"}", AccountInfo.class));
        ChatManager.INSTANCE.init(app);
        IMClient.Companion.getInstance().login("nt_a", UserSigGenerator.INSTANCE.genTestUserSig("nt_a"));
        idle();
        LocalImCloud.get().setProfile("nt_b", "小B", null);
        LocalImCloud.get().sendText("nt_b", "nt_a", "你好");
        idle();

        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        MessageNoticeCard.NoticeData card = NoticeManager.getInstance().getCardData();
        assertEquals("nt_b", card.getTargetId());
        assertEquals("你好", card.getSubTitle().toString());

        NoticeManager.getInstance().setVibrateEnabled(false);
        // Advancing the clock two seconds lets the 400 ms vibration end before the second message
        // is checked.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        idle();
        assertFalse(shadowOf(vibrator).isVibrating());
        try {
            Thread.sleep(1100); // past the alerts' 1 s debounce
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        LocalImCloud.get().sendText("nt_b", "nt_a", "在吗");
        idle();
        // With alerts off there is no vibration, yet the card still shows the newest text and the
        // switch stays off.
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals("在吗", NoticeManager.getInstance().getCardData().getSubTitle().toString());
        assertFalse(NoticeManager.getInstance().isVibrateEnabled());
        // Restores alerts for later tests that share the manager.
        NoticeManager.getInstance().setVibrateEnabled(true);
    }
}
