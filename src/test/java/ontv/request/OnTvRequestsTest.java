package ontv.request;

import static org.junit.Assert.assertEquals;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.module.ontv.request.OnTvInfo;
import com.google.gson.Gson;
import com.whodm.devkit.schedule.Task;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.AccountManager;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class OnTvRequestsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aPostedStatusIsWhatTheNextReadReturns() throws Exception {
        synchronized (server.state()) {
            server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "t1");
        }
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        Object[] result = new Object[2];
        Task.create(this)
                .with(new OnTvSetRequest(2, (success, data, code) -> result[0] = success))
                .after(new OnTvSettingRequest((success, data, code) -> result[1] = data))
                .execute();
        StubServerRule.await(() -> result[1] != null);
        assertEquals(true, result[0]);
        assertEquals(2, ((OnTvInfo) result[1]).getStatus());
    }
}
