/*
 * Drives the gift panel end to end against the stub server. Each test logs the seeded user 100001
 * in, opens the panel in a bare activity and lays out its first gift page so the gift cells exist.
 * It then clicks through choosing and giving and checks the replies. Checks read both the panel's
 * views and the server's wallet and config, always under the server-state lock. Waiting uses
 * StubServerRule.await polling, because the panel's loads and the give request answer
 * asynchronously.
 */
package com.bellenix.xunai.function.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity;
import com.bellenix.xunai.function.charge.ChargeTestSupport;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.dialog.CommonDialog;
import app.manager.RiskControlManager;
import config.RemoteConfig;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class GiftsDialogFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** Opens the gift panel for uid, picks its first gift and gives it; answers the panel's view. */
    private static View give(String uid) throws Exception {
        // Index 0 is the gift the single-target tests use; in the first test it costs 10, taking
        // the seeded 100 gold to 90.
        return give(0, uid);
    }

    /**
     * Opens the gift panel for the users (the first one chosen; with more, 全选 chooses them all), picks the
     * gift at index gift of the first page and gives it; answers the panel's view.
     */
    private static View give(int gift, String... uids) throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ArrayList<UserInfo> users = new ArrayList<>();
        for (String uid : uids) {
            UserInfo user = new UserInfo();
            user.setUid(uid);
            users.add(user);
        }
        GiftsDialogFragment.showInternal(activity, 7, users, uids[0], null, 0, -1, -1, false);
        // The panel is the only fragment in the fresh activity, so index 0 finds it.
        GiftsDialogFragment panel = (GiftsDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View root = panel.getView();
        TextView gold = root.findViewById(R.id.tvGold);
        ViewPager pager = root.findViewById(R.id.viewPager);
        // Waits for both the gift pager and the wallet; "100" is the seeded balance, so giving
        // before it loads would check against an unknown amount.
        StubServerRule.await(() -> pager.getAdapter() != null && "100".equals(gold.getText().toString()));
        // Without an explicit measure and layout the RecyclerView page creates no child views, and
        // getChildAt below would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 600);
        // Select-all is clicked only for several users, so a single uid sends to the preselected
        // target alone.
        if (uids.length > 1) {
            root.findViewById(R.id.tvSelectAll).performClick();
        }
        page.getChildAt(gift).performClick();
        root.findViewById(R.id.tvGive).performClick();
        return root;
    }

    /** Giving the first gift to the chat partner: paid in gold on the server, and the success toast. */
    @Test
    public void givesAGiftToTheTarget() throws Exception {
        ChargeTestSupport.login(server);
        TextView gold = give("200001").findViewById(R.id.tvGold);
        StubServerRule.await(() -> "赠送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // compareTo rather than equals, so a shown "90" or "90.00" both pass; BigDecimal.equals
        // would also compare scale.
        assertEquals(0, new java.math.BigDecimal(gold.getText().toString()).compareTo(java.math.BigDecimal.valueOf(90)));
        synchronized (server.state()) {
            assertEquals(90, server.wallet("100001").get("gold").getAsInt());
        }
    }

    /** A gift of 52 gold to two users needs 104: with 100 the recharge opens and nothing is sent. */
    @Test
    public void aGiftToSeveralUsersNeedsTheGoldForEach() throws Exception {
        ChargeTestSupport.login(server);
        give(1, "200001", "200002");
        // Gold is checked locally: 2 × 52 = 104 exceeds 100, so the recharge screen is the next
        // start and the wallet below stays at the seeded 100.
        Intent charge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChargeGoldDialogActivity.class.getName(), charge.getComponent().getClassName());
        synchronized (server.state()) {
            assertEquals(100, server.wallet("100001").get("gold").getAsInt());
        }
    }

    /** The panel closed before its bag has loaded: the bag's answer builds nothing on it. */
    @Test
    public void aPanelClosedBeforeItsBagLoadsIsLeftAlone() throws Exception {
        ChargeTestSupport.login(server);
        // Emptying the cached bag makes the panel request it afresh, and its refilling below
        // signals that the server's answer has been delivered.
        GiftManager.getInstance().getBagGifts().clear();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        UserInfo target = new UserInfo();
        target.setUid("200001");
        GiftsDialogFragment.showForUser(activity, 7, target);
        GiftsDialogFragment panel = (GiftsDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Dismissed synchronously, so the panel is detached before any bag answer can arrive.
        panel.dismissNow();
        StubServerRule.await(() -> !GiftManager.getInstance().getBagGifts().isEmpty());
        assertEquals(false, panel.isAdded());
    }

    /** After the login's start-up call, a gift to a user on the server's remind list shows the server's remind text. */
    @Test
    public void aGiftToAUserOnTheRemindListShowsTheServersRemindText() throws Exception {
        ChargeTestSupport.login(server);
        // Triggers the start-up call that loads remote config, including the remind text compared
        // below.
        RiskControlManager.instance.onLoggedIn();
        String text;
        synchronized (server.state()) {
            // The expected text is read from the server's seeded config rather than written here,
            // so the test follows whatever the stub holds.
            text = server.state().getAsJsonObject("appConfig").get("giftRemindContent").getAsString();
        }
        // The give must happen after the config has arrived, since the dialog shows RemoteConfig's
        // copy.
        StubServerRule.await(() -> text.equals(RemoteConfig.getInstance().getGiftRemindContent()));
        give("200003");
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // The dialog shows the text rendered from HTML, so the expectation applies the same
        // legacy-mode rendering before comparing plain strings.
        assertEquals(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString(),
                ((CommonDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
