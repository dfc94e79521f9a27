/*
 * Shows the cancellation dialog for a user whose server record already has a pending application.
 * Confirming must clear that flag on the stub server and close the dialog.
 */
package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

import account.AccountManager;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CancelRequestDialogManagerTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void cancelWithdrawsThePendingApplication() throws Exception {
        JsonObject user;
        synchronized (server.state()) {
            user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
            user.addProperty("token", "t1");
            // clearApplied marks the pending application, and the tips text shown below
            // corresponds to it.
            user.addProperty("clearApplied", true);
        }
        // Logs the app in as user 100001 with the token just set on the server's first user.
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CancelRequestDialogManager.INSTANCE.showCancelDialog(new WeakReference<>(activity), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你已提交注销申请，请等待后台审核", ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        // Confirming sends the withdrawal request to the server.
        dialog.findViewById(R.id.btn_ok).performClick();
        JsonObject u = user;
        // Waits, under the server lock, until the server turns clearApplied false; only then is
        // the dialog expected to be closed.
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                return !u.get("clearApplied").getAsBoolean();
            }
        });
        assertFalse(dialog.isShowing());
    }
}
