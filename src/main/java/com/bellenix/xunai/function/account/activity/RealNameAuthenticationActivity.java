/*
 * Real-name verification screen. start or startForResult opens it. On submit the trimmed name and
 * ID number go in an AuthSubmitRequest of type "realName". The callback re-enables the button and
 * either finishes with RESULT_OK after a success toast or shows the server's message.
 * startForResult uses request code 221, so the caller's onActivityResult can tell this result
 * apart.
 */
package com.bellenix.xunai.function.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.bellenix.module_base.view.SystemBarTintActivity;
import com.bellenix.xunai.function.account.request.AuthSubmitRequest;
import com.njct.tcthl.R;
import com.whodm.devkit.schedule.Task;

import java.util.HashMap;
import java.util.Map;

import toast.ToastUtils;

/**
 * 实名认证: name and ID card number sent for checking; a passed check is RESULT_OK (request code 221).
 */
public class RealNameAuthenticationActivity extends SystemBarTintActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, RealNameAuthenticationActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity) {
        // 221 is the code the caller matches in onActivityResult.
        activity.startActivityForResult(new Intent(activity, RealNameAuthenticationActivity.class), 221);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);
        EditText name = findViewById(R.id.et_real_name);
        EditText idCard = findViewById(R.id.et_id_card);
        TextView submit = findViewById(R.id.btn_auth_submit);
        submit.setOnClickListener(v -> {
            Map<String, String> form = new HashMap<>();
            // Values are trimmed, so "  Li " is sent as "Li"; empty fields are sent too, left for
            // the server to reject.
            form.put("name", name.getText().toString().trim());
            form.put("idCard", idCard.getText().toString().trim());
            // Disabled until the response comes back, so repeated taps can't send a second
            // request.
            v.setEnabled(false);
            // Type "realName" makes the request URL "auth/realName".
            Task.create(this).with(new AuthSubmitRequest("realName", form, (success, data, code) -> {
                v.setEnabled(true);
                if (success) {
                    ToastUtils.show(getString(R.string.mine_auth_passed));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // With no error code the toast is shown with a null message.
                    ToastUtils.show(code == null ? null : code.getMsg());
                }
            })).execute();
        });
    }
}
