/*
 * Runs the app under KeptLogin, an Application subclass that starts a server, points HTTP at it
 * and saves an account before MyApplication.onCreate runs, so the app starts already logged in.
 * The test waits for two startup effects on the server, then opens the customer service page from
 * the Mine grid. The After method stops the server and clears the port property for the next test.
 */
package com.bellenix.xunai.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.mine.MineTestSupport;
import com.google.gson.JsonObject;
import com.whodm.devkit.httplibrary.HttpConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import config.RemoteConfig;
import stubserver.CleanStart;
import stubserver.StubServer;
import stubserver.StubServerRule;

/** The app started with a login kept from an earlier run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KeptLoginStartTest.KeptLogin.class)
public class KeptLoginStartTest {
    @Rule
    public CleanStart clean = new CleanStart();

    /** The server stand-in is up and 100001's login is kept before the app starts. */
    public static class KeptLogin extends MyApplication {
        /**
         * Static because Robolectric creates the application itself, and the test can reach the
         * server only through this field.
         */
        static StubServer server;

        @Override
        public void onCreate() {
            try {
                // Passes 0 for the port, then reads the port actually used from server.port().
                server = StubServer.start(0, Paths.get(StubServer.DEFAULT_DATA));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Set before super.onCreate, so the app's first requests already go to this server.
            System.setProperty(HttpConfig.PORT_PROPERTY, String.valueOf(server.port()));
            // Gives the first user the same token as the saved account, so the server accepts the
            // kept login.
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t-kept");
            // Uses commit, which writes synchronously, so the account is stored before the
            // application's own startup runs.
            getSharedPreferences("account", MODE_PRIVATE).edit()
                    .putString("account_info", "{\"uid\":\"100001\",\"token\":\"t-kept\"}").commit();
            super.onCreate();
        }
    }

    @After
    public void stopServer() {
        KeptLogin.server.stop();
        System.clearProperty(HttpConfig.PORT_PROPERTY);
    }

    @Test
    public void theStartMakesTheStartUpCallAndItsRiskUploadSoTheMineGridOpensTheServicePage() throws Exception {
        JsonObject user = KeptLogin.server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // The expected service address is the configured base URL plus the page path.
        String service = HttpConfig.getBaseUrl() + "h5/customer_service.html";
        // Waits until remote config holds the service URL and the server has recorded a riskToken
        // on the user. The state lock covers both reads.
        StubServerRule.await(() -> {
            synchronized (KeptLogin.server.state()) {
                return service.equals(RemoteConfig.getInstance().getServiceUrl()) && user.has("riskToken");
            }
        });
        MainActivity main = MineTestSupport.openMineTab();
        MineTestSupport.tapGrid(main, "咨询客服");
        // The grid tap starts an activity whose "URL" extra is that service address.
        assertEquals(service, shadowOf(main).getNextStartedActivity().getStringExtra("URL"));
    }
}
