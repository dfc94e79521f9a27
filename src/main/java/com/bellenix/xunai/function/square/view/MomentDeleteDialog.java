/*
 * Confirmation dialog in which the cancel view closes the dialog and the confirm view runs a
 * listener supplied by the caller. setConfirmListener also shows the dialog, so tips are set
 * before calling it. Confirm does not dismiss the dialog by itself, so the listener has to.
 */
package com.bellenix.xunai.function.square.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.njct.tcthl.R;

public class MomentDeleteDialog extends Dialog implements View.OnClickListener{

    private TextView cancelView;

    private TextView confirmView;

    private TextView tipsView;

    public MomentDeleteDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);

        setContentView(R.layout.dialog_moment_delete_tips);

        cancelView = findViewById(R.id.tv_cancel);
        // Only cancel is routed to onClick; confirm gets its listener in setConfirmListener.
        cancelView.setOnClickListener(this);
        confirmView = findViewById(R.id.tv_confirm);
        tipsView = findViewById(R.id.tv_tips);
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_cancel) {
            dismiss();
        }
    }
}
