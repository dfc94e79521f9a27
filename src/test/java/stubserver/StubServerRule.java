/*
 * before runs CleanStart's reset, then starts the stub server on port 0 so that a free port is
 * picked, and publishes that port in HttpConfig.PORT_PROPERTY. after destroys the activities while
 * the server still runs, then stops the server and clears the property. settle and await drive the
 * main looper so that answers can be delivered.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.whodm.devkit.httplibrary.HttpConfig;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Starts the app-server stand-in on a free port of 127.0.0.1 for a test and points the app at it, after CleanStart's
 * clean start.
 */
public class StubServerRule extends CleanStart {
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        super.before();
        server = StubServer.start(0, Paths.get(StubServer.DEFAULT_DATA));
        System.setProperty(HttpConfig.PORT_PROPERTY, String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        super.after();
        server.stop();
        System.clearProperty(HttpConfig.PORT_PROPERTY);
    }

    public JsonObject state() {
        return server.state();
    }

    /** The user's gold wallet, as the server keeps it. */
    public JsonObject wallet(String uid) {
        // Holds the lock of the state object itself while reading, so other code that synchronizes
        // on it cannot change it midway.
        synchronized (server.state()) {
            return ChargeRoutes.wallet(server.state(), uid);
        }
    }

    /**
     * Runs the main looper for as long as the server's answer could take (1 s of real time): for a check that
     * something did not happen.
     */
    public static void settle() throws InterruptedException {
        // 100 rounds of a 10 ms sleep followed by an idle: about 1 s of real time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, about 5 s; a condition that is already true returns without sleeping
        // or idling.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, since the last round's idle may have made the condition true.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting for the server's answer");
        }
    }
}
