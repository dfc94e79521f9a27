/*
 * Covers the gold recharge screen against the server. The balance lines fill after the account's
 * gold loads, and the detail link opens the income and expense records in unit 0. When the
 * server's charge settings carry a recharge lottery, a paid order shows ChargeGoldAwardDialog.
 * Login comes from ChargeTestSupport, and loaded values are awaited because they arrive from
 * background requests.
 */
package com.bellenix.xunai.function.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.bellenix.xunai.function.charge.dialog.ChargeGoldAwardDialog;
import com.bellenix.xunai.function.mine.activity.IncomeExpensesDetailActivity;
import com.google.gson.JsonParser;
import com.njct.tcthl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChargeGoldActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** The balance lines follow the loaded gold; the detail link opens the gold records. */
    @Test
    public void showsLoadedGoldAndOpensDetail() throws Exception {
        ChargeTestSupport.login(server);
        ChargeGoldActivity activity = Robolectric.buildActivity(ChargeGoldActivity.class).setup().get();
        TextView gold = activity.findViewById(R.id.tvGold);
        // The seeded wallet is expected to give 100 gold in total, 20 of it bound.
        StubServerRule.await(() -> "100".equals(gold.getText().toString()));
        assertEquals("其中有 20 金币为绑定金币",
                ((TextView) activity.findViewById(R.id.tvBindingGold)).getText().toString());

        activity.findViewById(R.id.tvDetail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncomeExpensesDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing INTENT_UNIT extra fail the check rather than pass as
        // 0.
        assertEquals(0, next.getIntExtra("INTENT_UNIT", -1));
    }

    /** While a recharge lottery is on, a paid recharge shows its award instead of the success dialog. */
    @Test
    public void aPaidRechargeShowsTheLotteryAward() throws Exception {
        ChargeTestSupport.login(server);
        // The lottery is added before the screen is built, so it is already present on the first
        // load.
        synchronized (server.state()) {
            server.state().getAsJsonObject("charge").add("rechargeLottery", JsonParser.parseString(
                    "{\"title\":\"充值抽奖\",\"desc\":\"抽中10金币\",\"btn\":{\"text\":\"查看\",\"url\":\"h5/task.html\"}}"));
        }
        ChargeGoldActivity activity = Robolectric.buildActivity(ChargeGoldActivity.class).setup().get();
        RecyclerView goods = activity.findViewById(R.id.rvGoods);
        StubServerRule.await(() -> goods.getAdapter().getItemCount() > 0);
        // The list is measured and laid out by hand so that a view holder exists at position 0.
        goods.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        goods.layout(0, 0, 1080, 1200);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Marks the next payment as paid; without this the payment is answered unpaid, as the
        // other charge tests expect.
        PayTask.answerPaidForTest();
        activity.findViewById(R.id.tvPay).performClick();
        // Passes once an award dialog fragment is in the activity's fragment manager.
        StubServerRule.await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChargeGoldAwardDialog) return true;
            }
            return false;
        });
    }
}
