/*
 * Checks the IM user-data holder against its database: a peer with nothing saved loads with
 * neverReply, broadcast and addFavorite all true, and after neverReply is set false and saved, a
 * load that has to read the database again gives it back false. CleanStart resets shared state
 * first, and each load is a LiveData filled through the main looper, so it is polled rather than
 * read at once.
 */
package im.userdata;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.im.storage.user.IMUserData;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.AccountManager;
import event.AccountLogoutEvent;
import stubserver.CleanStart;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class UserDataHolderTest {
    @Rule
    public CleanStart clean = new CleanStart();

    @Test
    public void anUnknownPeerGetsDefaultsAndASavedOneComesBackFromTheDatabase() throws Exception {
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        LiveData<IMUserData> first = UserDataHolder.Companion.getInstance().loadUserData("300001");
        StubServerRule.await(() -> first.getValue() != null);
        IMUserData data = first.getValue();
        assertTrue(data.getNeverReply() && data.getBroadcast() && data.getAddFavorite());

        data.setNeverReply(false);
        UserDataHolder.Companion.getInstance().saveUserData(data);
        boolean[] stored = {false};
        // The whole reload is retried by await: a pass that does not yet see the saved value
        // returns false, and the next pass posts a fresh logout and loads again.
        StubServerRule.await(() -> {
            // The logout event empties the cache, so each load reads the database.
            BaseApplication.postEvent(new AccountLogoutEvent());
            LiveData<IMUserData> again = UserDataHolder.Companion.getInstance().loadUserData("300001");
            // At most 50 rounds of idling and 5 ms sleeps, about 250 ms, for this one load; an
            // interrupt ends the pass as not stored.
            for (int i = 0; i < 50 && again.getValue() == null; i++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                try { Thread.sleep(5); } catch (InterruptedException e) { return false; }
            }
            stored[0] = again.getValue() != null && !again.getValue().getNeverReply();
            return stored[0];
        });
        assertFalse(!stored[0]);
    }
}
