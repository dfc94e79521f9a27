/*
 * Keeps one loading spinner dialog through a lazily created shared instance. Each show call
 * dismisses any dialog still showing and builds a fresh one from the given context, and
 * dismissLoading closes it and drops the reference.
 */
package com.bellenix.xunai.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.njct.tcthl.R;

public class LoadingDialogHelper {
    private static LoadingDialogHelper instance;
    private AlertDialog dialog;

    @SuppressLint("ValidFragment")
    private LoadingDialogHelper() {
    }

    /**
     * The instance is created on the first call and reused afterwards, so every caller works on
     * the same current dialog.
     */
    public static LoadingDialogHelper getInstance() {
        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so a second dismiss call
        // does nothing.
        dialog = null;
    }

    public void showLoading(Context context) {
        showLoadingCancelable(context, true);
    }

    public void showLoadingCancelable(Context context, boolean cancelable) {
        showLoadingDialog(context, cancelable, false);
    }

    public void showLoadingDialog(Context context, boolean cancelable, boolean needDim) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(LayoutInflater.from(context).inflate(R.layout.dialog_fragment_loading_progress, null));
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        // The cancelable argument reaches only the outside-touch setting; the back-key setting is
        // fixed to false on the next line.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // A transparent background leaves only the inflated progress layout visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // Without needDim the dim amount is set to 0 so the screen behind stays as it is; with
        // needDim the theme's dim is kept.
        if (!needDim) {
            window.setDimAmount(0);
        }

        dialog.show();
    }

}
