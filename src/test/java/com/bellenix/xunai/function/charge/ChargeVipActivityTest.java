/*
 * Checks the VIP purchase screen. The screen loads two goods, and pay goes through PayTask, which
 * answers unpaid unless a test marks the payment paid. The order the server recorded is then read
 * under the state lock.
 */
package com.bellenix.xunai.function.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChargeVipActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The VIP page loads its goods; paying through Alipay is answered unpaid, so the order stays unpaid. */
    @Test
    public void vipOrderAnsweredUnpaidIsCancelled() throws Exception {
        ChargeTestSupport.login(server);
        ChargeVipActivity activity = Robolectric.buildActivity(ChargeVipActivity.class,
                new Intent().putExtra("INTENT_SCENE", 41)).setup().get();
        RecyclerView goods = activity.findViewById(R.id.rvVipGoods);
        StubServerRule.await(() -> goods.getAdapter().getItemCount() == 2);

        // Pay is tapped without picking goods, so the order uses the screen's default choice,
        // expected to be v1.
        activity.findViewById(R.id.tvVipPay).performClick();
        StubServerRule.await(() -> "支付已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Settling lets the server record the order's final state before it is read.
        StubServerRule.settle();
        synchronized (server.state()) {
            // The first order is the one this payment made; it is expected to be for v1 and still
            // unpaid.
            JsonObject order = server.state().getAsJsonObject("charge").getAsJsonArray("orders").get(0).getAsJsonObject();
            assertEquals("v1", order.get("goodsId").getAsString());
            assertFalse(order.get("paid").getAsBoolean());
        }
    }
}
