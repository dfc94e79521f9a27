/*
 * Has both setContentView overrides pass the fitsSystemWindows flag to the first child of the
 * content root. The loading dialog is built on its first show, reused after that, and hidden again
 * in onDestroy.
 */
package com.bellenix.module_base.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity: lays its content out under the status bar unless fitsSystemWindows is turned off before
 * setContentView, and shows a loading dialog.
 */
public class SystemBarTintActivity extends AppCompatActivity {
    /**
     * Read only inside setContentView, so a subclass sets it in its constructor, as DialogActivity
     * does, or at least before that call.
     */
    protected boolean fitsSystemWindows = true;
    private Dialog loadingDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyFitsSystemWindows();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyFitsSystemWindows();
    }

    private void applyFitsSystemWindows() {
        ViewGroup content = findViewById(android.R.id.content);
        // Only the first child gets the flag, and nothing happens while the content root has no
        // child yet.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }

    public void showLoadingDialog() {
        // Built once and reused. Because it is not cancelable, only hideLoadingDialog or onDestroy
        // closes it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        // Skips showing while the activity is finishing, and does not show a dialog that is
        // already on screen.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog is closed before its activity's window
        // goes.
        hideLoadingDialog();
        super.onDestroy();
    }
}
