/*
 * Robolectric tests for the app's dialogs, run with the stub server rule. They check which views a
 * dialog hides, the order of dismissal and listener calls, and dialogs reacting to bus events and
 * to a finishing host. A final case follows a flow that ends in a dialog opening an editor screen.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.common.bean.Coupon;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.bellenix.xunai.function.home.HomeTestSupport;
import com.bellenix.xunai.function.module.accost.AccostEditorActivity;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.AccostFirstTipsDialog;
import dialog.ListenerDialog;
import account.AccountManager;
import event.CouponEvent;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * JUnit creates a new test instance for every test, so each test gets a fresh activity.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    @Test
    public void commonDialogOkDismissesThenCallsItsListener() {
        List<String> calls = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity);
        // An empty title hides the title view, and with no cancel action set the cancel button is
        // gone too.
        dialog.setTitle("");
        dialog.setContentText("内容");
        // The listener records whether the dialog is still showing, so the expected entry shows
        // that dismissal happens before the listener runs.
        dialog.setOkAction("好", v -> calls.add(dialog.isShowing() ? "open" : "closed"));
        dialog.show();
        TextView title = dialog.findViewById(R.id.tv_title);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("[closed]", calls.toString());
        assertFalse(dialog.isExtraChecked());
    }

    @Test
    public void tipsDialogRightActionAndNoShowWhileFinishing() {
        List<String> calls = new ArrayList<>();
        TipsDialog dialog = new TipsDialog(activity);
        dialog.setRightAction("帮助", v -> calls.add("right"));
        dialog.show();
        dialog.findViewById(R.id.tvRightBtn).performClick();
        assertEquals("[right]", calls.toString());
        // Once the host is finishing, calling show on a new dialog leaves it hidden.
        activity.finish();
        TipsDialog late = new TipsDialog(activity);
        late.show();
        assertFalse(late.isShowing());
    }

    @Test
    public void couponDialogClosesWhenNoCouponRemains() {
        CouponDialog dialog = new CouponDialog(activity);
        dialog.setContentText("免费视频");
        dialog.show();
        // Two coupons keep the dialog open; a count of zero closes it once the looper runs the
        // posted work.
        BaseApplication.postEvent(new CouponEvent(new Coupon(2)));
        assertTrue(dialog.isShowing());
        BaseApplication.postEvent(new CouponEvent(new Coupon(0)));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accostFirstTipsDialogClosesOnSubmit() {
        AccostFirstTipsDialog dialog = new AccostFirstTipsDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listenerDialogKeepsItsDismissListener() {
        List<String> calls = new ArrayList<>();
        ListenerDialog dialog = new ListenerDialog(activity, R.style.CommonDialogStyle);
        dialog.setOnDismissListener(d -> calls.add("dismissed"));
        // Requesting garbage collection before showing checks that the dismiss listener is still
        // held and still fires.
        System.gc();
        dialog.show();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals("[dismissed]", calls.toString());
    }

    @Test
    public void anAccostWithoutAccostMessagesOffersTheirEditor() throws Exception {
        // Logs in, marks the accost tip as already shown, and removes the last quick-reply group
        // on the server so the user has no accost messages.
        HomeTestSupport.login(server);
        AccountManager.getSettings().setAccostTipShown(true);
        synchronized (server.state()) {
            JsonArray groups = server.state().getAsJsonObject("quickReply").getAsJsonArray("groups");
            groups.remove(groups.size() - 1);
        }
        Object[] answer = new Object[1];
        // The callback stores the result code, so its arrival means the request has finished and
        // the dialog is up.
        AccostHelper.INSTANCE.sendAccostTo(activity, "200002", 1, (ok, data, code) -> answer[0] = code);
        StubServerRule.await(() -> answer[0] != null);
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_accost_not_set_title), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Confirming must start the accost editor activity.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(AccostEditorActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
