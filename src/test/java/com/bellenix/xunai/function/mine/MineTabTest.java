/*
 * Checks the mine tab inside MainActivity and the screens opened from it, against the stub server.
 * Most tests log in through MineTestSupport, open a screen and then wait on view text or server
 * fields with StubServerRule.await, because data arrives asynchronously. Taps that leave the
 * screen are checked through the next started intent and its extras.
 * noticeRowsAreCheckedAgainOnResume uses no login and controls the notification manager's shadow
 * instead.
 */
package com.bellenix.xunai.function.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.message.RelationshipActivity;
import com.bellenix.xunai.function.mine.activity.MyEarningsActivity;
import com.bellenix.xunai.function.mine.bean.WarningsAboutInviteesCountBean;
import com.bellenix.xunai.function.mine.activity.edit.MineEditInfoActivity;
import com.bellenix.xunai.function.mine.activity.setting.NoticeSettingsActivity;
import com.bellenix.xunai.function.mine.activity.setting.PriceSettingActivity;
import com.google.gson.JsonObject;
import com.whodm.devkit.httplibrary.HttpConfig;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.UserAccountManager;
import app.manager.RiskControlManager;
import config.RemoteConfig;
import stubserver.StubServerRule;
import warnings.InviteeCountManager;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void mineTabShowsTheProfileAndOpensItsScreens() throws Exception {
        MineTestSupport.login(server, 1);
        MainActivity main = MineTestSupport.openMineTab();
        TextView nickname = main.findViewById(R.id.mine_nickname);
        TextView charge = main.findViewById(R.id.mine_charge);
        TextView badge = main.findViewById(R.id.mine_gender);
        // The nickname, the first-charge text and the badge's 27 all come from loaded data, so
        // they are awaited together.
        StubServerRule.await(() -> "阿杰".contentEquals(nickname.getText()) && "首充享好礼".contentEquals(charge.getText())
                && "27".contentEquals(badge.getText()));
        // The badge must be selected, and its current state drawable must carry exactly this
        // colour.
        assertTrue(badge.isSelected());
        assertEquals(0xFF5AA9FF, ((GradientDrawable) badge.getBackground().getCurrent()).getColor().getDefaultColor());

        // A warning pushed through InviteeCountManager must update the notice line at once, with
        // no wait.
        InviteeCountManager.getInstance().updateWarnings(new WarningsAboutInviteesCountBean(2, 0));
        assertEquals("你有新的消息", ((TextView) main.findViewById(R.id.mine_invite_notice)).getText().toString());

        // Fans opens RelationshipActivity with the int extra type 2, and edit info opens
        // MineEditInfoActivity for a result.
        main.findViewById(R.id.mine_fans).performClick();
        Intent fans = shadowOf(main).getNextStartedActivity();
        assertEquals(RelationshipActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("type", 0));
        main.findViewById(R.id.mine_edit_info).performClick();
        assertEquals(MineEditInfoActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The invite marquee moves on to its next entry at the timer's next tick (every 4 s). */
    @Test
    public void mineMarqueeMovesOnToItsNextEntry() throws Exception {
        MineTestSupport.login(server, 1);
        MainActivity main = MineTestSupport.openMineTab();
        TextView marquee = main.findViewById(R.id.mine_marquee);
        StubServerRule.await(() -> "用户138****0001 邀请好友获得 5 元".contentEquals(marquee.getText()));
        // Each await polls until its text matches, so the second one covers at least one tick of
        // the marquee timer.
        StubServerRule.await(() -> "用户138****0003 邀请好友获得 8 元".contentEquals(marquee.getText()));
    }

    /**
     * The grid's 做任务 opens the server's page at its full address, 信誉分 through the app's web route, and 咨询客服
     * the page of the config that the login's start-up call brings.
     */
    @Test
    public void theGridOpensTheServersPages() throws Exception {
        MineTestSupport.login(server, 1);
        RiskControlManager.instance.onLoggedIn();
        MainActivity main = MineTestSupport.openMineTab();
        // Both addresses are built from the base URL. The await makes the space's task URL and the
        // remote config's service URL arrive before any grid tap.
        String task = HttpConfig.getBaseUrl() + "h5/task.html";
        String service = HttpConfig.getBaseUrl() + "h5/customer_service.html";
        StubServerRule.await(() -> task.equals(UserAccountManager.getMySpace().getTaskUrl())
                && service.equals(RemoteConfig.getInstance().getServiceUrl()));
        MineTestSupport.tapGrid(main, "做任务");
        assertEquals(task, shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
        // 信誉分 must go to the base URL plus h5/credit.html, which depends on no server field.
        MineTestSupport.tapGrid(main, "信誉分");
        assertEquals(HttpConfig.getBaseUrl() + "h5/credit.html", shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
        MineTestSupport.tapGrid(main, "咨询客服");
        assertEquals(service, shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void editInfoSavesAPickedEducation() throws Exception {
        JsonObject user = MineTestSupport.login(server, 0);
        MineEditInfoActivity activity = Robolectric.buildActivity(MineEditInfoActivity.class).setup().get();
        activity.findViewById(R.id.item_edu).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        StubServerRule.await(() -> "高中及以下".equals(MineTestSupport.read(server, user, "edu")));
        StubServerRule.await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Only the birthday changed: it is saved and the caller is told the profile changed. */
    @Test
    public void editInfoSavesAPickedBirthdayAndSaysSo() throws Exception {
        JsonObject user = MineTestSupport.login(server, 0);
        MineEditInfoActivity activity = Robolectric.buildActivity(MineEditInfoActivity.class).setup().get();
        activity.findViewById(R.id.item_birthday).performClick();
        // Idling lets the date dialog appear. Its positive button confirms the preset date, after
        // which a birthday must be stored and RESULT_OK set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        StubServerRule.await(() -> MineTestSupport.read(server, user, "birthday") != null);
        StubServerRule.await(() -> shadowOf(activity).getResultCode() == android.app.Activity.RESULT_OK);
    }

    @Test
    public void earningsShowTheWithdrawablePoints() throws Exception {
        MineTestSupport.login(server, 0);
        MyEarningsActivity activity = Robolectric.buildActivity(MyEarningsActivity.class).setup().get();
        TextView withdrawable = activity.findViewById(R.id.tv_withdraw_score);
        TextView today = activity.findViewById(R.id.tv_today_income);
        // Withdrawable 100 and today's 36 are awaited together; the total of 120 is read
        // afterwards.
        StubServerRule.await(() -> "100".contentEquals(withdrawable.getText()) && "今日收益\n36".contentEquals(today.getText()));
        assertEquals("120", ((TextView) activity.findViewById(R.id.tv_total_score)).getText().toString());
    }

    @Test
    public void noticeRowsAreCheckedAgainOnResume() {
        NotificationManager manager = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off at the system level, the chat row must offer 去开启 and send the
        // user to the app notification settings.
        shadowOf(manager).setNotificationsEnabled(false);
        ActivityController<NoticeSettingsActivity> controller = Robolectric.buildActivity(NoticeSettingsActivity.class).setup();
        TextView chat = controller.get().findViewById(R.id.tv_chat_setting);
        assertEquals("去开启", chat.getText().toString());
        chat.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());

        shadowOf(manager).setNotificationsEnabled(true);
        // The row rereads the system state only on resume. After notifications are enabled, pause
        // then resume must show 已开启 and disable the row.
        controller.pause().resume();
        assertEquals("已开启", chat.getText().toString());
        assertFalse(chat.isEnabled());
    }

    @Test
    public void priceSettingTurnsVoiceAnsweringBackOn() throws Exception {
        JsonObject user = MineTestSupport.login(server, 1);
        synchronized (server.state()) {
            // Voice answering starts off on the server. The switch is the first child of the
            // content root and must load unchecked before the tap turns it on, which the server
            // must then show as true.
            user.addProperty("audioEnabled", false);
        }
        PriceSettingActivity activity = Robolectric.buildActivity(PriceSettingActivity.class).setup().get();
        Switch audio = (Switch) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        StubServerRule.await(() -> !audio.isChecked());
        audio.performClick();
        StubServerRule.await(() -> "true".equals(MineTestSupport.read(server, user, "audioEnabled")));
    }
}
