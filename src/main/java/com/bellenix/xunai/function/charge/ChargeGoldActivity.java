package com.bellenix.xunai.function.charge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.njct.tcthl.R;
import com.bellenix.module_base.view.SystemBarTintActivity;
import com.bellenix.xunai.databinding.ActivityChargeGoldBinding;
import com.bellenix.xunai.function.mine.activity.IncomeExpensesDetailActivity;

import java.math.BigDecimal;

import event.GoldChangedEvent;

import format.ScoreFormatter;

import org.greenrobot.eventbus.ThreadMode;

import account.AccountManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * Full-screen gold recharge. The balance is read from the account on resume and replaced by
 * GoldChangedEvent payloads.
 */
public class ChargeGoldActivity extends SystemBarTintActivity {

    private ActivityChargeGoldBinding binding;
    private ChargeGoldFragment fragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChargeGoldActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fitsSystemWindows = false;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_charge_gold);
        initView();
    }

    /**
     * Delivered on the main thread, so the binding can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoldChangedEvent event) {
        binding.tvGold.setText(ScoreFormatter.format(event.myGold.getGold().doubleValue()));
        showBindingGold(event.myGold.getBindingGold().doubleValue());
    }

    private void initView() {
        // The banner and the charge fragment use the same scene value.
        binding.chargeActivityView.setScene(24);
        fragment = ChargeGoldFragment.newInstance(24);
        getSupportFragmentManager().beginTransaction().add(R.id.rlCharge, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the balance is current when returning from payment or detail
        // screens.
        refreshGold();
    }

    private void refreshGold() {
        BigDecimal gold = AccountManager.getUser().getGold();
        BigDecimal bindingGold = AccountManager.getUser().getBindingGold();
        binding.tvGold.setText(ScoreFormatter.format(gold.doubleValue()));
        showBindingGold(bindingGold.doubleValue());
    }

    private void showBindingGold(double bindingGold) {
        // Example: value "12.5" yields a span over [4, 8). The 4 is the length of "其中有 ", so
        // changing the prefix means changing the offset.
        String value = ScoreFormatter.format(bindingGold);
        String text = "其中有 " + value + " 金币为绑定金币";
        SpannableString spannableString = new SpannableString(text);
        // highlight the amount that follows the 4-character prefix
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimaryDark)), 4, 4 + value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.tvBindingGold.setText(spannableString);
    }

    /**
     * Public with a View parameter so it can serve as a layout click handler.
     */
    public void toIncomeExpensesDetailActivity(View view) {
        Intent intent = new Intent(this, IncomeExpensesDetailActivity.class);
        intent.putExtra("INTENT_UNIT", 0);
        startActivity(intent);
    }

}
