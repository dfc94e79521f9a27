/*
 * Dialog-styled recharge sheet that is opened for result with request code 1000 and slides in from
 * the bottom. It reads the scene and the "gold not enough" hint from the intent, hosts a
 * ChargeGoldFragment for that scene, and turns the fragment's pay callbacks into the activity
 * result. The two promotion views always use scene 25. Tapping outside either finishes, or, when a
 * user card was set, the scene is 7 and nothing was charged, shows a confirm dialog instead. Every
 * finish plays the slide-out animation.
 */
package com.bellenix.xunai.function.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.njct.tcthl.R;
import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.base.DialogActivity;
import com.bellenix.xunai.databinding.ActivityChargeGoldDialogBinding;
import com.bellenix.xunai.function.charge.bean.MyGold;
import com.bellenix.xunai.function.im.model.IMUserInfoCardModel;

import usercard.UserInfoCardDialog;

public class ChargeGoldDialogActivity extends DialogActivity {

    private ActivityChargeGoldDialogBinding binding;
    private ChargeGoldFragment fragment;
    private int scene;
    private boolean hintGoldNotEnough;
    private boolean chargeCompleted = false;
    /**
     * Static, so a card set through setUserInfoCard is shared by all instances and stays set after
     * this activity closes until it is replaced.
     */
    private static IMUserInfoCardModel userInfoCard;
    private UserInfoCardDialog exitDialog;

    public static void setUserInfoCard(IMUserInfoCardModel userInfoCard) {
        ChargeGoldDialogActivity.userInfoCard = userInfoCard;
    }

    private void showExitConfirm() {
        // Built once per activity and reused, using the userInfoCard value at the time of first
        // display.
        if (null == exitDialog) {
            exitDialog = new UserInfoCardDialog(this, userInfoCard);
            exitDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming finishes without calling setResult, so the caller receives
                    // whatever result was set last, or RESULT_CANCELED if none was.
                    finish();
                }
            });
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
        }
        exitDialog.show();
    }

    public static void start(Activity activity, int scene) {
        // Even the plain start goes through startActivityForResult, so the caller's
        // onActivityResult sees request code 1000.
        startForResult(activity, scene, false);
    }

    public static void startForResult(Activity activity, int scene, boolean hintGoldNotEnough) {
        Intent intent = new Intent(activity, ChargeGoldDialogActivity.class);
        intent.putExtra("INTENT_SCENE", scene);
        intent.putExtra("INTENT_HINT_GOLD_NOT_ENOUGH", hintGoldNotEnough);
        activity.startActivityForResult(intent, 1000);
        // Called right after startActivity so the slide-in replaces the default enter transition.
        activity.overridePendingTransition(R.anim.push_bottom_in, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to scene 25 when the extra is missing; the hint defaults to false.
        scene = getIntent().getIntExtra("INTENT_SCENE", 25);
        hintGoldNotEnough = getIntent().getBooleanExtra("INTENT_HINT_GOLD_NOT_ENOUGH", false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_charge_gold_dialog);
        // Forces the window to fill the screen whatever size the dialog theme would give it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        init();
    }

    private void init() {
        binding.tvTitle.setText(hintGoldNotEnough ? "当前金币不足" : "充值金币");
        // The promotion views are fixed to scene 25 while the fragment uses the scene from the
        // intent.
        binding.chargeActivityView.setScene(25);
        binding.extraChargeActivityView.setScene(25);
        fragment = ChargeGoldFragment.newInstance(scene);
        // Each callback overwrites the pending result, so the last one before finish is what the
        // caller sees. chargeCompleted suppresses the exit confirmation and keeps an outside tap
        // from overwriting the result with RESULT_CANCELED.
        fragment.setPayCallback(new PayHelper.PayCallback() {

            @Override
            public void onChargeCompleted() {
                chargeCompleted = true;
            }

            @Override
            public void onPaySuccess(@NonNull MyGold myGold) {
                // The banners are force-refreshed after a successful payment, and the new balance
                // is returned to the caller under INTENT_MY_GOLD.
                binding.chargeActivityView.refresh();
                binding.extraChargeActivityView.refresh();
                Intent intent = new Intent();
                intent.putExtra("INTENT_MY_GOLD", myGold);
                setResult(Activity.RESULT_OK, intent);
            }

            @Override
            public void onSuccess() {
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onFail() {
                setResult(Activity.RESULT_CANCELED);
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.rlContentView, fragment).commit();
    }

    public void clickOutside(View v) {
        // opened from a user card and not charged yet: confirm before leaving
        if (userInfoCard != null && scene == 7 && !chargeCompleted) {
            showExitConfirm();
        } else {
            // After a completed charge, the result set by the pay callbacks is kept instead of
            // being replaced with RESULT_CANCELED.
            if (!chargeCompleted) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish, covering every path that closes this
        // activity.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.unregisterEventBus(this);
        super.onDestroy();
    }
}
