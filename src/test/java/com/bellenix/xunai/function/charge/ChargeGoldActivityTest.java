package com.bellenix.xunai.function.charge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellenix.xunai.function.mine.activity.IncomeExpensesDetailActivity;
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
        StubServerRule.await(() -> "100".equals(gold.getText().toString()));
        assertEquals("其中有 20 金币为绑定金币",
                ((TextView) activity.findViewById(R.id.tvBindingGold)).getText().toString());

        activity.findViewById(R.id.tvDetail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IncomeExpensesDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("INTENT_UNIT", -1));
    }
}
