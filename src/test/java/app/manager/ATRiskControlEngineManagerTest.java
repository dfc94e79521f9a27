/*
 * Starts the risk-control upload task after a login and polls the stub server until its first user
 * has a riskToken record, then reads the scene stored with it.
 */
package app.manager;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bellenix.xunai.function.charge.ChargeTestSupport;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ATRiskControlEngineManagerTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** After start-up the engine's token reaches the server with its scene (4). */
    @Test
    public void uploadsTheEngineTokenAfterInit() throws Exception {
        ChargeTestSupport.login(server);
        ATRiskControlEngineManager.INSTANCE.startUploadTask();
        // The user object is read under the server lock on every poll, because the server fills it
        // in while the test waits.
        JsonObject user;
        synchronized (server.state()) {
            user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        }
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                return user.has("riskToken");
            }
        });
        synchronized (server.state()) {
            assertEquals("4", user.getAsJsonObject("riskToken").get("scene").getAsString());
        }
    }
}
