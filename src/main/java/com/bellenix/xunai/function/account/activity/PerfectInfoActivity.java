/*
 * Screen where a new account finishes its profile. start launches it and passes the caller's
 * origin as the "from" extra; onCreate only sets the layout.
 */
package com.bellenix.xunai.function.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bellenix.module_base.view.SystemBarTintActivity;
import com.njct.tcthl.R;

/**
 * 完善资料：新注册的账号（status 1）登录后先到这里
 */
public class PerfectInfoActivity extends SystemBarTintActivity {

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, PerfectInfoActivity.class);
        // The origin travels as the string extra "from".
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
    }
}
