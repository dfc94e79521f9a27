/*
 * Shows a dialog asking for an invite code. Finish needs non-empty text, hands it to the
 * listener's onSubmit and dismisses; give-up calls onGiveUp and dismisses. The listener lives only
 * in a field set by setListener, so a fragment that the manager re-creates has none and both
 * callbacks are skipped. show() refuses to open twice, using the showing flag, visibility and any
 * fragment already under the tag, and onDismiss clears the flag.
 */
package com.bellenix.xunai.function.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.njct.tcthl.R;

import toast.ToastUtils;

public class InviteCodeDialog extends DialogFragment {

    private EditText inviteCodeInput;
    private Button finishButton;
    private TextView giveUpView;
    /**
     * Set in show() before super.show() and cleared in onDismiss; it covers the time before the
     * fragment transaction commits, when isVisible and findFragmentByTag do not yet see this
     * fragment.
     */
    private boolean showing;
    /**
     * Captured in onAttach for onCreateDialog to inflate with.
     */
    private Context context;
    private InviteCodeListener listener;

    /**
     * Instances are meant to come from newInstance; public so the fragment manager can re-create
     * the dialog when its activity is restored.
     */
    public InviteCodeDialog() {
    }

    public static InviteCodeDialog newInstance() {
        InviteCodeDialog fragment = new InviteCodeDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because the AlertDialog hosts it.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_invite_code, null);
        inviteCodeInput = root.findViewById(R.id.etInviteCode);
        finishButton = root.findViewById(R.id.btnFinish);
        giveUpView = root.findViewById(R.id.tvGiveUp);

        finishButton.setOnClickListener(this::onFinishClicked);
        giveUpView.setOnClickListener(this::onGiveUpClicked);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(root);
        return builder.create();
    }

    private void onFinishClicked(View view) {
        String inputText = inviteCodeInput.getText().toString();
        // Empty input keeps the dialog open with a toast and does not call the listener.
        if (TextUtils.isEmpty(inputText)) {
            ToastUtils.show("请输入邀请码");
            return;
        }
        if (listener != null) {
            listener.onSubmit(inputText);
        }
        dismiss();
    }

    private void onGiveUpClicked(View view) {
        if (listener != null) {
            listener.onGiveUp();
        }
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // For a dialog fragment, onCreateView runs after onCreateDialog, so getDialog() is set
        // here; the transparent background lets the layout's own background show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @SuppressWarnings("all")
    @Override
    public void show(FragmentManager manager, String tag) {
        // Any one of the three guards blocks a second display.
        if (isVisible()) {
            return;
        }
        if (manager.findFragmentByTag(tag) != null) {
            return;
        }
        if (showing) {
            return;
        }
        showing = true;
        super.show(manager, tag);
    }

    public void setListener(InviteCodeListener listener) {
        this.listener = listener;
    }

    public interface InviteCodeListener {
        void onSubmit(String inviteCode);

        void onGiveUp();
    }
}
