/*
 * Binds layout_dialog_floating_permission, the content of the notification-permission dialog. It
 * holds a confirm button, an open-settings button, a don't-show-again checkbox and a content text.
 * inflate creates the view, and the private constructor resolves the four children by id. The
 * binding holds views only and keeps no checkbox state of its own.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.njct.tcthl.R;

/**
 * 通知权限弹框 layout_dialog_floating_permission
 */
public final class LayoutDialogFloatingPermissionBinding implements ViewBinding {
    @NonNull private final View root;
    @NonNull public final TextView btnConfirm;
    @NonNull public final TextView btnOpenSettings;
    @NonNull public final CheckBox cbDontShowAgain;
    @NonNull public final TextView tvContent;

    private LayoutDialogFloatingPermissionBinding(@NonNull View root) {
        this.root = root;
        btnConfirm = root.findViewById(R.id.btn_confirm);
        btnOpenSettings = root.findViewById(R.id.btn_open_settings);
        cbDontShowAgain = root.findViewById(R.id.cb_dont_show_again);
        tvContent = root.findViewById(R.id.tv_content);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static LayoutDialogFloatingPermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params until it is added to some
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutDialogFloatingPermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.layout_dialog_floating_permission, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new LayoutDialogFloatingPermissionBinding(view);
    }
}
