/*
 * Tests that detection counts saved on the device for a call target are uploaded to the server's
 * open call and then deleted. offMain runs each database query on a new single-thread executor and
 * blocks until it returns, so the query never runs on the test's main thread. Both the save and
 * the delete happen asynchronously, so the test polls for each.
 */
package com.bellenix.xunai.function.avcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellenix.xunai.function.im.storage.common.IMCommonDataBase;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import calling.CallDetectionReportUtil;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CallDetectionReportTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static <T> T offMain(Callable<T> query) throws Exception {
        // get blocks until the query ends and wraps any failure in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void savedCountsAreUploadedAndDeletedOnceTheServerHasThem() throws Exception {
        CallsTestSupport.login(server, 0);
        JsonObject call = CallsTestSupport.openCall(server);
        CallDetectionReportUtil.INSTANCE.saveData("200001", "9", 3, 1);
        // The save is asynchronous, so the test polls until exactly one row exists for 200001.
        StubServerRule.await(() -> {
            try {
                return offMain(() -> IMCommonDataBase.getInstance().callDetectionDao().findByTargetUid("200001")).size() == 1;
            } catch (Exception e) {
                // Turns the checked exception into an AssertionError, which fails the test from
                // inside the condition.
                throw new AssertionError(e);
            }
        });

        CallDetectionReportUtil.INSTANCE.upLoadData("200001");
        StubServerRule.await(() -> {
            // The call object belongs to the server state, so it is read under the state lock.
            synchronized (server.state()) {
                return call.has("detectionTimes");
            }
        });
        assertEquals(1, call.get("notAppearanceTimes").getAsInt());
        // The local rows are deleted only after the upload, so the test polls until none remain.
        StubServerRule.await(() -> {
            try {
                return offMain(() -> IMCommonDataBase.getInstance().callDetectionDao().findByTargetUid("200001")).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(offMain(() -> IMCommonDataBase.getInstance().callDetectionDao().findByTargetUid("200001")).isEmpty());
    }
}
