/*
 * Tests the conversation-info updater against the stub server. Delegates register under a key with
 * a list of peer ids, scheduleKeyWork asks for a refresh of that key, and once the main looper is
 * advanced the updater calls update with merged ConvInfo. Each test logs in by setting the same
 * token on the server's first user and in AccountManager. Delegates are removed at the end because
 * the updater is one shared instance.
 */
package app.conv;

import static org.junit.Assert.assertEquals;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.im.storage.common.conv.Classifications;
import com.bellenix.xunai.function.im.storage.common.conv.ConvInfo;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import account.AccountManager;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ConvInfoUpdaterTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aSettledScrollFetchesTheVisiblePeersAndKeepsTheirWarningClass() throws Exception {
        // Server state is changed only while holding its own lock, as every test here does.
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t1");
        }
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        // Seeds the store with a level-20 classification for the peer, so the test can check that
        // a fetch keeps it.
        ConvRepository.INSTANCE.getStore().update(new ConvInfo("200001", null, new Classifications("m1", 20, 5L, 6L),
                new ConvInfo.OnlineAndIntimacy(null, null, 0L, null), null, 0, null));
        // A one-element array lets the anonymous delegate hand its list back to the test.
        @SuppressWarnings("unchecked") List<ConvInfo>[] got = new List[1];
        ConvInfoDelegate delegate = new ConvInfoDelegate() {
            @Override public String getKey() { return "list"; }
            @Override public List<String> getKeys() { return Collections.singletonList("200001"); }
            @Override public void update(List<ConvInfo> list) { got[0] = list; }
        };
        ConvInfoUpdater.Companion.getInstance().addDelegate(delegate);
        ConvInfoUpdater.Companion.getInstance().scheduleKeyWork("list");
        // Advancing three seconds of main-looper time releases the scheduled work; the network
        // answer is then awaited separately.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        StubServerRule.await(() -> got[0] != null);
        ConvInfoUpdater.Companion.getInstance().removeDelegate("list");

        ConvInfo info = got[0].get(0);
        // The remark name and the online status come from the server, while level 20 survives from
        // the seeded classifications, and the repository holds the same merged record.
        assertEquals("阿杰哥", info.getRemarkName());
        assertEquals(Integer.valueOf(1), info.getOnlineAndIntimacy().getOnlineStatus());
        assertEquals(20, info.getClassifications().getLevel());
        assertEquals("阿杰哥", ConvRepository.INSTANCE.getConvInfo("200001").getRemarkName());
    }

    /**
     * Builds a delegate under the given key that watches peer 200001 and appends every update to
     * got, so the number of refreshes can be counted.
     */
    private static ConvInfoDelegate delegate(String key, List<List<ConvInfo>> got) {
        return new ConvInfoDelegate() {
            @Override public String getKey() { return key; }
            @Override public List<String> getKeys() { return Collections.singletonList("200001"); }
            @Override public void update(List<ConvInfo> list) { got.add(list); }
        };
    }

    @Test
    public void twoListsScrolledTogetherBothRefreshAndTheMinutelyRefreshGoesOnAfterAPause() throws Exception {
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t1");
        }
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        ConvInfoUpdater updater = ConvInfoUpdater.Companion.getInstance();
        List<List<ConvInfo>> a = new java.util.ArrayList<>(), b = new java.util.ArrayList<>();
        updater.addDelegate(delegate("a", a));
        updater.addDelegate(delegate("b", b));
        updater.scheduleKeyWork("a");
        updater.scheduleKeyWork("b");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        StubServerRule.await(() -> !a.isEmpty() && !b.isEmpty());
        updater.removeDelegate("b");

        // A full minute passes while paused. Resume must then bring delegate a its second update,
        // and one more minute brings a third.
        updater.pause();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        updater.resume();
        StubServerRule.await(() -> a.size() == 2);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        StubServerRule.await(() -> a.size() == 3);
        updater.removeDelegate("a");
    }
}
