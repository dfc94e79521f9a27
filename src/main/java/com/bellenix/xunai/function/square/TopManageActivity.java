/*
 * Shows the topic management screen, whose back button closes it; start opens it with no extras.
 */
package com.bellenix.xunai.function.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bellenix.module_base.view.SystemBarTintActivity;
import com.njct.tcthl.R;

/** The topic management screen, opened from the "more" cell of the followed-topics grid. */
public class TopManageActivity extends SystemBarTintActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TopManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's content comes wholly from activity_top_manage; only the back view iv_back
        // is wired here.
        setContentView(R.layout.activity_top_manage);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
