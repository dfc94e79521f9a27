/*
 * Tests when the recommendation dialog may show. With a FragmentActivity up and the handler
 * registered for events, a request made after PopupEvent(1) shows nothing, and PopupEvent(2) then
 * brings up the dialog with four entries in ll_users. With only a DelegateActivity up, a request
 * shows nothing. StubServerRule gives each test the stub server and a clean start.
 */
package recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.function.teenager.DelegateActivity;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import state.PopupEvent;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class RecommendCallHandlerTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aDeferredRecommendationShowsOncePopupsAreBack() throws Exception {
        Robolectric.setupActivity(FragmentActivity.class);
        // Without this registration the PopupEvents posted below would not reach the handler.
        BaseApplication.registerEventBus(RecommendCallHandler.INSTANCE);
        BaseApplication.postEvent(new PopupEvent(1));
        RecommendCallHandler.showOrDefer(0);
        // One second of looper time lets delayed posts fire; settle then waits a real second for a
        // server answer that must not bring a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StubServerRule.settle();
        assertNull(ShadowDialog.getLatestDialog());

        BaseApplication.postEvent(new PopupEvent(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The dialog can come only after the server answers on its own thread, so await polls
        // instead of asserting at once.
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout users = dialog.findViewById(R.id.ll_users);
        assertEquals(4, users.getChildCount());
    }

    /** A delegate screen on top with no main screen under it: the recommendation has nowhere to show. */
    @Test
    public void aRecommendationUnderADelegateWithoutTheMainScreenIsDropped() throws Exception {
        Robolectric.setupActivity(DelegateActivity.class);
        // Calls requestRecommend on the instance directly, not through showOrDefer as the first
        // test does.
        RecommendCallHandler.INSTANCE.requestRecommend(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StubServerRule.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
