/*
 * Real-person (face) verification screen, built like the real-name one but with no input fields.
 * Submit sends an AuthSubmitRequest of type "realPerson" with an empty form. Success toasts, sets
 * RESULT_OK and finishes; failure shows the server message. startForResult uses request code 220.
 */
package com.bellenix.xunai.function.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bellenix.module_base.view.SystemBarTintActivity;
import com.bellenix.xunai.function.account.request.AuthSubmitRequest;
import com.njct.tcthl.R;
import com.whodm.devkit.schedule.Task;

import java.util.HashMap;

import toast.ToastUtils;

/**
 * 真人认证: the user starts the face check; a passed check is RESULT_OK (request code 220).
 */
public class RealPersonAuthenticationActivity extends SystemBarTintActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RealPersonAuthenticationActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity) {
        // 220 is the code the caller matches in onActivityResult.
        activity.startActivityForResult(new Intent(activity, RealPersonAuthenticationActivity.class), 220);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_person_auth);
        TextView submit = findViewById(R.id.btn_auth_submit);
        submit.setOnClickListener(v -> {
            // The button stays disabled until the callback runs, so only one request is in flight.
            v.setEnabled(false);
            // An empty form: the type alone selects the URL "auth/realPerson".
            Task.create(this).with(new AuthSubmitRequest("realPerson", new HashMap<>(), (success, data, code) -> {
                v.setEnabled(true);
                if (success) {
                    ToastUtils.show(getString(R.string.mine_auth_passed));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.show(code == null ? null : code.getMsg());
                }
            })).execute();
        });
    }
}
