/*
 * Shows a dialog that cannot be cancelled, saying that real-name verification is needed, with the
 * message chosen by the ARG_FROM code. The auth button opens MineAuthActivity, dismisses and calls
 * onAuthClicked; cancel dismisses and calls onCancel, each only when a listener is set. show()
 * guards against double display in the same way as the invite-code dialog. showFromActivity shows
 * the dialog on whichever activity ActivityStackManager reports as top.
 */
package com.bellenix.xunai.function.account.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.njct.tcthl.R;
import com.bellenix.module_base.view.ActivityStackManager;
import com.bellenix.module_base.widget.leakdialog.FixedDialogFragment;
import com.bellenix.xunai.databinding.DialogRealNameTipsBindingImpl;
import com.bellenix.xunai.function.mine.activity.MineAuthActivity;

public class RealNameTipsDialog extends FixedDialogFragment {

    private boolean showing;
    /**
     * Copied from the arguments in onAttach; it selects the message in onCreateDialog.
     */
    private int from;
    private Context context;
    private RealNameTipsListener listener;
    private DialogRealNameTipsBindingImpl binding;

    /**
     * Instances are meant to come from newInstance, which supplies ARG_FROM; public so the fragment
     * manager can re-create the dialog (with its arguments) when its activity is restored.
     */
    public RealNameTipsDialog() {
    }

    public static RealNameTipsDialog newInstance(int from) {
        RealNameTipsDialog fragment = new RealNameTipsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_FROM", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // getArguments() must be non-null, so instances need to come from newInstance.
        from= getArguments().getInt("ARG_FROM");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding= DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_real_name_tips,null,false);

        // Default text used for any code without a case, such as 0 or 6.
        String tips="未通过实名认证，视频、语音速配将会限制使用";
        switch (from){
            case 1:
                tips="未通过实名认证，无法对他搭讪";
                break;
            case 5:
                tips="未通过实名认证，无法关注对方";
                break;
            case 2:
                tips="未通过实名认证，无法发布广场动态";
                break;
            case 4:
                tips="未通过实名认证，无法进行文字聊天";
                break;
            // Case 3 has no break, but default is empty, so its text stands.
            case 3:
                tips="未通过实名认证，无法进行速配";
            default:
        }

        binding.tvTips.setText(tips);
        binding.btnAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth screen is started from the context captured in onAttach, before the
                // dialog dismisses itself.
                MineAuthActivity.Companion.start(context);
                dismiss();
                if (listener!=null){
                    listener.onAuthClicked();
                }
            }
        });
        binding.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener!=null){
                    listener.onCancel();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(binding.getRoot());
        // With the dialog not cancellable, back presses and outside taps do nothing; only the two
        // buttons close it.
        setCancelable(false);
        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the flag so a later show() call is not blocked.
        showing = false;
        super.onDismiss(dialog);
    }

    @SuppressWarnings("all")
    @Override
    public void show(FragmentManager manager, String tag) {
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

    public void showFromActivity(){
        // If the top activity is null or not a FragmentActivity, nothing is shown.
        Context context = ActivityStackManager.getInstance().getTopActivity();
        if (context instanceof FragmentActivity){
            // The fixed tag lets show() find an instance that is already attached and skip a
            // second one.
            show(((FragmentActivity) context).getSupportFragmentManager(),"RealPersonTipsDialog");
        }
    }

    public interface RealNameTipsListener{
        void onAuthClicked();
        void onCancel();
    }
}
