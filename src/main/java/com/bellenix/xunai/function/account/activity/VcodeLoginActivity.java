/*
 * Runs phone-number and SMS-code login. Tapping get-code checks that the number has 11 characters,
 * sends GetVeriCodeRequest and turns the button into a 120-second countdown. Typing the sixth code
 * character checks the code with CheckVcodeRequest, and a pass logs in through
 * VerifyCodeLoginRequest, which the login button also calls directly. All three actions first pass
 * checkPrivacyAgreed: with the box unticked, a PrivacyHintDialog appears, and agreeing ticks the
 * box and reruns the same action through its stored listener. After login the account is stored in
 * AccountManager, the next screen is chosen from its status, and this activity finishes.
 */
package com.bellenix.xunai.function.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import account.AccountManager;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.njct.tcthl.R;
import com.bellenix.module_base.view.SystemBarTintActivity;
import com.bellenix.xunai.application.MyApplication;
import com.bellenix.xunai.base.MainActivity;
import com.bellenix.xunai.function.account.bean.AccountInfo;
import com.bellenix.xunai.function.account.request.CheckVcodeRequest;
import com.bellenix.xunai.function.account.request.GetVeriCodeRequest;
import com.bellenix.xunai.function.account.request.SMAccountSafetyRequest;
import com.bellenix.xunai.function.account.request.VerifyCodeLoginRequest;
import com.bellenix.xunai.function.webview.WebviewActivity;
import com.bellenix.xunai.view.PrivacyHintDialog;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.schedule.Task;

import kotlin.Unit;

import util.ColorHelper;
import helper.ProtocolHelper;

import java.lang.ref.WeakReference;

import log.Logger;

import org.json.JSONObject;

import privacy.PrivacyPreference;
import privacy.PrivacyUrls;

import app.manager.RiskControlManager;
import app.manager.ShuMeiDeviceManager;

import toast.ToastUtils;

/**
 * 验证码登录
 */

public class VcodeLoginActivity extends SystemBarTintActivity {

    private ImageView backImageView;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeButton;
    private TextView loginButton;
    private CheckBox privacyCheckBox;
    private TextView vcodeErrorView;
    private TextView agreementHintView;
    /**
     * Read from the INTENT_SHOW_BACK extra in onCreate before initView, which uses it to show or
     * hide the back arrow.
     */
    private boolean showBack;
    /**
     * Created on the first code request and reused afterwards; cancelled in onDestroy.
     */
    private VcodeCountDownTimer countDownTimer;

    public static void start(Context context) {
        startWithBack(context, false);
    }

    /**
     * Starting an activity from a non-Activity context, such as the application context, needs
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void startWithBack(Context context, boolean showBack) {
        Intent intent = new Intent(context, VcodeLoginActivity.class);
        intent.putExtra("INTENT_SHOW_BACK", showBack);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fitsSystemWindows = false;
        setContentView(R.layout.activity_vcode_login);
        // Must run before initView, which reads showBack.
        showBack = getIntent().getBooleanExtra("INTENT_SHOW_BACK", false);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks; the timer's own callbacks also skip a finishing or destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        backImageView = findViewById(R.id.ivBack);
        backImageView.setOnClickListener(this::onBackClicked);
        backImageView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        phoneEditText = findViewById(R.id.et_phone);
        codeEditText = findViewById(R.id.et_ver_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        loginButton = findViewById(R.id.btn_login);
        privacyCheckBox = findViewById(R.id.cbPrivacy);
        vcodeErrorView = findViewById(R.id.tvVcodeError);
        agreementHintView = findViewById(R.id.tvAgreementHint);

        getCodeButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exact length of 6 triggers the check, so pasting 7 characters sends
                // nothing; any other length hides the error text.
                if (s.length() == 6) {
                    verifyVcode();
                } else {
                    vcodeErrorView.setVisibility(View.INVISIBLE);
                }
            }
        });
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also fires for programmatic setChecked calls (the hint tap, the restore at the
                // end of initView, onPrivacyAgreed), so each of those persists the agreement too.
                PrivacyPreference.setAgreed(isChecked);
            }
        });
        agreementHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyCheckBox.setChecked(!privacyCheckBox.isChecked());
                PrivacyPreference.setAgreed(privacyCheckBox.isChecked());
            }
        });
        String string = getString(R.string.login_register_agreement_hint, ColorHelper.getString(R.string.app_name));

        //spannableString中有多段文字可点击
        SpannableString spannableString = new SpannableString(string);

        // The formatted string must contain this title, or indexOf returns -1 and setSpan rejects
        // the negative start; 6 is the title's length including both brackets.
        int privacyPolicyStart = string.indexOf("《隐私政策》");

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebviewActivity.start(VcodeLoginActivity.this, PrivacyUrls.privacyPolicyUrl(), false);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimaryDark));
                ds.setUnderlineText(false);
            }
        }, privacyPolicyStart, privacyPolicyStart + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int userAgreementStart = string.indexOf("《用户协议》");

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebviewActivity.start(VcodeLoginActivity.this, PrivacyUrls.userAgreementUrl(), false);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.colorPrimaryDark));
                ds.setUnderlineText(false);
            }
        }, userAgreementStart, userAgreementStart + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        agreementHintView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementHintView.setText(spannableString);

        // Restores the saved agreement; this fires the change listener, which writes the same
        // value back.
        privacyCheckBox.setChecked(PrivacyPreference.isAgreed());
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void verifyVcode() {
        // If the dialog has to appear, this listener reruns verifyVcode after the user agrees.
        PrivacyHintDialog.PrivacyHintListener listener = this::onVerifyConfirmed;
        if (!checkPrivacyAgreed(listener)) {
            return;
        }
        String phoneNumber = phoneEditText.getText().toString();
        String vcodeNumber = codeEditText.getText().toString();

        // Unlike the get-code button, these checks return silently with no toast.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            return;
        }
        if (TextUtils.isEmpty(vcodeNumber) || vcodeNumber.length() < 6) {
            return;
        }
        Task.create(this).with(new CheckVcodeRequest(new ResultListener<Void>() {
            @Override
            public void result(Void aVoid) {
                // A passed check goes straight on to login with the same number and code.
                vcodeErrorView.setVisibility(View.GONE);
                loginWithCode();
            }

            @Override
            public void fail(ResultCode resultCode) {
                // Clearing the field fires afterTextChanged with length 0, which hides the error
                // view, so the error must be made visible after this line for it to stay shown.
                codeEditText.setText("");
                vcodeErrorView.setVisibility(View.VISIBLE);
                ProtocolHelper.hideKeyboard(VcodeLoginActivity.this);
            }
        }, 0, phoneNumber, vcodeNumber)).execute();
    }

    private void requestVcode() {
        String phoneNumber = phoneEditText.getText().toString();
        // The button is disabled and the countdown started before the request, so repeat taps
        // cannot send again while it is in flight.
        getCodeButton.setEnabled(false);
        if (countDownTimer == null) {
            // 1000 * 120 = 120000 ms in total, ticking every 1000 ms; start() on a reused timer
            // restarts it from the full 120 seconds.
            countDownTimer = new VcodeCountDownTimer(this, 1000 * 120, 1000);
        }
        countDownTimer.start();

        Task.create(this).after(new GetVeriCodeRequest(new ResultListener<JSONObject>() {
            @Override
            public void result(JSONObject jsonObject) {
                ToastUtils.showSuccess("验证码已发送");
                // Makes the code field focusable and opens the soft keyboard on it, ready for the
                // SMS code.
                codeEditText.setFocusable(true);
                codeEditText.setFocusableInTouchMode(true);
                codeEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeEditText, 0);
            }

            @Override
            public void fail(ResultCode resultCode) {
                // On failure the countdown stops and the button is re-enabled with its reset text,
                // so the user can ask again at once.
                countDownTimer.cancel();
                ToastUtils.show(resultCode.getMsg());
                getCodeButton.setEnabled(true);
                getCodeButton.setText(MyApplication.getInstance().getResources().getString(R.string.user_count_down_timer_reset_text));
            }
        }, 0, phoneNumber)).execute();
    }

    /**
     * Dispatches by view id; get-code shows a toast for an empty number or a length other than 11
     * before the privacy check, while the login path passes straight to loginWithCode.
     */
    private final View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.btn_get_code: {
                String phoneNumber = phoneEditText.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showResource(R.string.hint_input_login_number);
                    return;
                }
                if (phoneNumber.length() != 11) {
                    ToastUtils.show("手机号有误");
                    return;
                }
                PrivacyHintDialog.PrivacyHintListener listener = this::onGetCodeConfirmed;
                if (checkPrivacyAgreed(listener)) {
                    requestVcode();
                } else {
                    // Hides the keyboard while the privacy dialog is up; the request itself waits
                    // for onGetCodeConfirmed.
                    ProtocolHelper.hideKeyboard(VcodeLoginActivity.this);
                }
                break;
            }
            case R.id.btn_login:
                PrivacyHintDialog.PrivacyHintListener listener = this::onLoginConfirmed;
                if (checkPrivacyAgreed(listener)) {
                    loginWithCode();
                } else {
                    ProtocolHelper.hideKeyboard(VcodeLoginActivity.this);
                }
                break;
            default:
                break;
        }
    };


    /**
     * These adapters match the PrivacyHintListener signature and ignore both the dialog and the
     * view.
     */
    private void onVerifyConfirmed(Dialog dialog, View view) {
        verifyVcode();
    }

    private void onGetCodeConfirmed(Dialog dialog, View view) {
        requestVcode();
    }

    private void onLoginConfirmed(Dialog dialog, View view) {
        loginWithCode();
    }

    // 未勾选隐私协议时弹出提示框，同意后再执行 listener
    private boolean checkPrivacyAgreed(PrivacyHintDialog.PrivacyHintListener listener) {
        // Returns false after showing the dialog; the caller must stop, and the action resumes
        // only through the listener.
        if (!privacyCheckBox.isChecked()) {
            showPrivacyHintDialog(listener);
            return false;
        }
        return true;
    }

    private void showPrivacyHintDialog(PrivacyHintDialog.PrivacyHintListener listener) {
        PrivacyHintDialog.create(this, (dialog, view) -> onPrivacyAgreed(listener, dialog, view), null).show();
    }

    private void onPrivacyAgreed(PrivacyHintDialog.PrivacyHintListener listener, Dialog dialog, View view) {
        // Ticking the box first stores the agreement, so when the listener reruns its action,
        // checkPrivacyAgreed passes instead of showing the dialog again.
        privacyCheckBox.setChecked(true);
        if (listener != null) {
            listener.onClick(dialog, view);
        }
    }

    /**
     * Writes the remaining seconds onto the get-code button on every tick and restores the enabled
     * reset text at the end, reaching the activity through a weak reference and doing nothing once
     * it is gone, finishing or destroyed.
     */
    class VcodeCountDownTimer extends CountDownTimer {

        private WeakReference<VcodeLoginActivity> activityRef;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public VcodeCountDownTimer(VcodeLoginActivity activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            VcodeLoginActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.getCodeButton.setEnabled(true);

            activity.getCodeButton.setText(MyApplication.getInstance().getResources().getString(R.string.user_count_down_timer_reset_text));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            VcodeLoginActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Integer division drops the fraction: 119400 ms shows as "119s".
            String msg = millisUntilFinished / 1000 + "s";
            activity.getCodeButton.setText(msg);

        }
    }

    /**
     * Only emptiness is checked here; the loading dialog is hidden on both success and failure.
     */
    private void loginWithCode() {
        String phoneNumber = phoneEditText.getText().toString();
        String vcodeNumber = codeEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showResource(R.string.please_input_cellphone_number);
            return;
        }
        if (TextUtils.isEmpty(vcodeNumber)) {
            ToastUtils.showResource(R.string.hint_input_valide_code);
            return;
        }
        showLoadingDialog();
        Task.create(this).after(new VerifyCodeLoginRequest(new ResultListener<AccountInfo>() {
            @Override
            public void result(AccountInfo accountInfo) {
                hideLoadingDialog();
                // Must precede onLoginSuccess, which reads the status and token back from
                // AccountManager.
                AccountManager.getInstance().setAccountInfo(accountInfo);
                onLoginSuccess();
                if (accountInfo.isSm()) {
                    // For accounts with isSm set, the device manager is initialised and the string
                    // it passes back is reported as a login by phone message.
                    ShuMeiDeviceManager.INSTANCE.init(s -> reportAccountSafety(s));
                }
            }

            private Unit reportAccountSafety(String s) {
                Task.create(this).with(new SMAccountSafetyRequest(s, "login", "phoneMessage")).execute();
                return null;
            }

            @Override
            public void fail(ResultCode resultCode) {
                hideLoadingDialog();
                ToastUtils.show("" + resultCode.getMsg());
            }
        }, phoneNumber, vcodeNumber)).execute();
    }

    private void onLoginSuccess() {
        Logger.d("wll", "mToken========" + AccountManager.getAccountInfo().getImToken());
        // Status 1 leads to PerfectInfoActivity with "phoneMessage"; any other status opens
        // MainActivity.
        if (AccountManager.getAccountInfo().getStatus() == 1) {
            PerfectInfoActivity.start(this, "phoneMessage");
        } else {
            MainActivity.start(this);
        }

        finish();
        // The JVerification login screen is dismissed only when that SDK reports a successful
        // init.
        if (JVerificationInterface.isInitSuccess()) {
            JVerificationInterface.dismissLoginAuthActivity();
        }

        RiskControlManager.instance.onLoggedIn();
    }
}
