/*
 * Tests notification taps and foreground tracking. A tap reported to TIMPushManager clears posted
 * notifications and stores its action in IntentActionHolder, and MainActivity later starts the
 * screen for a stored action. AppContextHolder's chat context follows the activity lifecycle into
 * and out of the background.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.fragment.app.FragmentActivity;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.charge.ChargeGoldActivity;
import com.google.gson.Gson;

import com.tencent.qcloud.tim.push.TIMPushManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.AccountManager;
import app.core.AppContextHolder;
import app.intent.IntentActionHolder;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class PushAndLifecycleTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void aTappedNotificationClearsTheShownOnesAndKeepsItsAction() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A notification is posted first so the tap can be seen to clear it.
        notifications.notify(7, new Notification.Builder(app, "im").setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("小B").build());
        assertEquals(1, shadowOf(notifications).size());

        // The tap payload is JSON, and its action field is what IntentActionHolder then hands out.
        TIMPushManager.getInstance().notificationClicked("{\"action\":\"petard://goIMPage\",\"sender\":\"200001\"}");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("petard://goIMPage", IntentActionHolder.takeAction());
    }

    @Test
    public void aTappedNotificationsActionOpensWhenTheMainScreenComesToTheFront() {
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        // The action is stored before MainActivity exists. Setting the activity up is what makes
        // it act, starting ChargeGoldActivity for the recharge action.
        TIMPushManager.getInstance().notificationClicked("{\"action\":\"petard://goRecharge?type=1\"}");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(ChargeGoldActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAppLeavingAndComingBackToTheFrontReachesTheImService() {
        // setup takes the activity through create, start and resume, so the app counts as being in
        // front.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        assertFalse(AppContextHolder.Companion.getChatContext().isBackground());
        // Pausing and stopping the only activity sends the app to the background, and starting and
        // resuming brings it back.
        screen.pause().stop();
        assertTrue(AppContextHolder.Companion.getChatContext().isBackground());
        screen.start().resume();
        assertFalse(AppContextHolder.Companion.getChatContext().isBackground());
    }
}
