/*
 * Checks that the ontv setting screen loads its rule text and current status from the stub server.
 * It also checks that choosing anonymity-on is sent to the server when the screen is left. Seeded
 * user 0 gets token t1 under the state lock, and the matching account is installed before the
 * activity starts.
 */
package com.bellenix.xunai.function.module.ontv;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import account.AccountManager;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class OntvSettingActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void showsTheRulesAndStatusAndSendsTheChoiceOnLeaving() throws Exception {
        JsonObject user;
        synchronized (server.state()) {
            user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
            user.addProperty("token", "t1");
        }
        AccountManager.getInstance().setAccountInfo(new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"t1\"}", AccountInfo.class));
        ActivityController<OntvSettingActivity> controller = Robolectric.buildActivity(OntvSettingActivity.class).setup();
        OntvSettingActivity activity = controller.get();
        TextView rule = activity.findViewById(R.id.tv_rule);
        // Loading is asynchronous, so await polls until the rule view holds the expected sentence;
        // only then must the off option be selected.
        StubServerRule.await(() -> rule.getText().toString().contains("匿名开启时不展示昵称和头像"));
        assertTrue(activity.findViewById(R.id.tv_off).isSelected());

        activity.findViewById(R.id.tv_anonymity_on).performClick();
        // Pausing the controller stands in for leaving the screen. The server's copy of the user
        // must then end with ontvStatus 2, read under the lock.
        controller.pause();
        StubServerRule.await(() -> {
            synchronized (server.state()) {
                return user.get("ontvStatus").getAsInt() == 2;
            }
        });
    }
}
