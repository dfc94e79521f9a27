/*
 * A JUnit rule run around each test. before resets state held in static fields, posting the logout
 * ahead of the per-account reads so they find no account. after destroys every activity the test
 * left alive. StubServerRule extends it and calls both methods first.
 */
package stubserver;

import android.app.Activity;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.function.im.storage.user.IMUserDataBase;
import com.tencent.imsdk.v2.LocalImCloud;

import androidx.core.content.FileProvider;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.Map;

import account.AccountManager;
import account.UserAccountManager;
import config.RemoteConfig;
import event.AccountLogoutEvent;

/**
 * Keeps what one test leaves out of the next: Robolectric gives each test a new Application, but objects held in
 * static fields stay for the whole JVM. Before a test, as in a new process: the IM cloud stand-in is empty, the
 * server's config not yet fetched, no file paths resolved, and no earlier account's objects or user data are kept.
 * After it, the activities it set up are destroyed, so that their screens let go of what they registered with the
 * app's singletons.
 */
public class CleanStart extends ExternalResource {
    @Override
    protected void before() throws Throwable {
        LocalImCloud.get().clear();
        // FileProvider keeps each authority's paths as resolved in the first test, under that test's data directory.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // A new RemoteConfig replaces whatever an earlier test fetched.
        RemoteConfig.set(new RemoteConfig());
        BaseApplication.postEvent(new AccountLogoutEvent());
        // Read while no one is signed in, the per-account objects drop the last test's account.
        IMUserDataBase.Companion.getInstance();
        AccountManager.getUser();
        UserAccountManager.getMySpace();
    }

    @Override
    protected void after() {
        // CREATED through RESTARTED in Stage's declared order, so activities still in
        // PRE_ON_CREATE or already DESTROYED are left alone.
        for (Stage stage : EnumSet.range(Stage.CREATED, Stage.RESTARTED)) {
            for (Activity left : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(left);
            }
        }
    }
}
