/*
 * Tests the recharge sheet opened when gold runs short. The INTENT_HINT_GOLD_NOT_ENOUGH flag sets
 * its title, the goods list loads three items, and the pay button goes through PayTask.
 * openAndPickFirstGoods does the shared setup and selects the first goods. Each test then pays and
 * checks the result code and extras handed back to the caller, and that a tap outside closes the
 * sheet.
 */
package com.bellenix.xunai.function.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.charge.bean.MyGold;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChargeGoldDialogActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private ChargeGoldDialogActivity openAndPickFirstGoods() throws Exception {
        ChargeTestSupport.login(server);
        Intent intent = new Intent().putExtra("INTENT_SCENE", 7).putExtra("INTENT_HINT_GOLD_NOT_ENOUGH", true);
        ActivityController<ChargeGoldDialogActivity> controller =
                Robolectric.buildActivity(ChargeGoldDialogActivity.class, intent).setup();
        ChargeGoldDialogActivity activity = controller.get();
        // This title comes from the not-enough hint flag in the intent.
        assertEquals("当前金币不足", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView goods = activity.findViewById(R.id.rvGoods);
        // Three goods are expected from the seeded charge data, and the wait must end before
        // layout for the rows to exist.
        StubServerRule.await(() -> goods.getAdapter().getItemCount() == 3);
        goods.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 1080, 1200);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        return activity;
    }

    /** Alipay answers unpaid: the cancel toast, and the caller gets RESULT_CANCELED. */
    @Test
    public void unpaidChargeIsCancelled() throws Exception {
        ChargeGoldDialogActivity activity = openAndPickFirstGoods();
        // With nothing marked paid, the payment is answered unpaid, giving the cancel toast and
        // RESULT_CANCELED.
        activity.findViewById(R.id.tvPay).performClick();
        StubServerRule.await(() -> "支付已取消".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Settling lets the rest of the failure handling finish before the result code is read.
        StubServerRule.settle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A tap outside finishes the sheet and leaves the result as it was.
        activity.clickOutside(activity.findViewById(R.id.tvTitle));
        assertTrue(activity.isFinishing());
    }

    /**
     * A payment the test itself marks paid completes the order: the new gold goes back to the caller,
     * and still does when the sheet is then closed by a tap outside it.
     */
    @Test
    public void paidChargeReturnsTheNewGold() throws Exception {
        ChargeGoldDialogActivity activity = openAndPickFirstGoods();
        // The next payment is marked paid before pay is tapped.
        PayTask.answerPaidForTest();
        activity.findViewById(R.id.tvPay).performClick();
        // The result intent carries INTENT_MY_GOLD only once the order completes, so both
        // conditions are checked.
        StubServerRule.await(() -> shadowOf(activity).getResultIntent() != null
                && shadowOf(activity).getResultIntent().hasExtra("INTENT_MY_GOLD"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MyGold gold = (MyGold) shadowOf(activity).getResultIntent().getSerializableExtra("INTENT_MY_GOLD");
        // 160 is the seeded balance after the first goods' gold is added.
        assertEquals(160, gold.getGold().intValue());
        activity.clickOutside(activity.findViewById(R.id.tvTitle));
        assertTrue(activity.isFinishing());
        // Checked again after closing, showing that the tap outside does not replace RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
