/*
 * Dialog telling the user the real-person check is required, with a button that opens
 * RealPersonAuthenticationActivity. newInstance puts from into the arguments so it survives
 * recreation, and onCreateDialog reads it to pick the message. showFromActivity shows the dialog
 * on the current top activity when it can host fragments.
 */
package com.bellenix.xunai.function.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bellenix.module_base.view.ActivityStackManager;
import com.bellenix.module_base.widget.leakdialog.FixedDialogFragment;
import com.bellenix.xunai.function.account.activity.RealPersonAuthenticationActivity;

/** The real-person (face) check tip, the twin of RealNameTipsDialog: from picks the text. */
public class RealPersonTipsDialog extends FixedDialogFragment {

    public static RealPersonTipsDialog newInstance(int from) {
        RealPersonTipsDialog fragment = new RealPersonTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_FROM", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        // from 5 gives the follow message; any other value gives the chat-up message.
        String tips = getArguments().getInt("ARG_FROM") == 5
                ? "未通过真人认证，无法关注对方" : "未通过真人认证，无法对他搭讪";
        // Back and outside taps don't dismiss it; only the two buttons do.
        setCancelable(false);
        return new AlertDialog.Builder(context)
                .setMessage(tips)
                .setPositiveButton("去认证", (dialog, which) -> RealPersonAuthenticationActivity.start(context))
                .setNegativeButton("取消", null)
                .create();
    }

    public void showFromActivity() {
        // If the top activity is not a FragmentActivity, nothing is shown.
        Context context = ActivityStackManager.getInstance().getTopActivity();
        if (context instanceof FragmentActivity) {
            show(((FragmentActivity) context).getSupportFragmentManager(), "RealPersonTipsDialog");
        }
    }
}
