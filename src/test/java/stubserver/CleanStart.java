package stubserver;

import android.app.Activity;

import com.bellenix.module_base.BaseApplication;
import com.bellenix.module_base.view.ActivityStackManager;
import com.bellenix.xunai.function.im.storage.user.IMUserDataBase;
import com.tencent.imsdk.v2.LocalImCloud;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowInstrumentation;

import account.AccountManager;
import account.UserAccountManager;
import config.RemoteConfig;
import event.AccountLogoutEvent;

/**
 * Keeps what one test leaves out of the next: Robolectric gives each test a new Application, but objects held in
 * static fields stay for the whole JVM. Before a test, as in a new process: the IM cloud stand-in is empty, the
 * server's config not yet fetched, and no earlier account's objects or user data are kept. After it, the activities
 * it set up are destroyed, so that their screens let go of what they registered with the app's singletons.
 */
public class CleanStart extends ExternalResource {
    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        end();
    }

    public static void start() {
        LocalImCloud.get().clear();
        RemoteConfig.set(new RemoteConfig());
        BaseApplication.postEvent(new AccountLogoutEvent());
        // Read while no one is signed in, the per-account objects drop the last test's account.
        IMUserDataBase.Companion.getInstance();
        AccountManager.getUser();
        UserAccountManager.getMySpace();
    }

    public static void end() {
        ActivityStackManager stack = ActivityStackManager.getInstance();
        for (Activity left; (left = stack.currentActivity()) != null; ) {
            ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(left);
            stack.onActivityDestroyed(left);
        }
    }
}
