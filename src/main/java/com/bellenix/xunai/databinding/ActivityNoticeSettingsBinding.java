/*
 * Finds the four setting and permission texts of the notification-settings screen once, by id, in
 * the constructor, and exposes them as public fields. Every data-binding hook does nothing, since
 * the binding has no variables, expressions or observed fields.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;

/**
 * activity_notice_settings: binds no expression; its views by id.
 */
public class ActivityNoticeSettingsBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvMsgSetting;

    @NonNull
    public final TextView tvPushPermission;

    @NonNull
    public final TextView tvChatSetting;

    @NonNull
    public final TextView tvNoticePermission;

    public ActivityNoticeSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields are registered, so no observable is ever watched and onFieldChange
        // stays false.
        super(bindingComponent, root, 0);
        tvMsgSetting = root.findViewById(R.id.tv_msg_setting);
        tvPushPermission = root.findViewById(R.id.tv_push_permission);
        tvChatSetting = root.findViewById(R.id.tv_chat_setting);
        tvNoticePermission = root.findViewById(R.id.tv_notice_permission);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since no variable can be stored.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false because nothing can mark this binding dirty.
        return false;
    }
}
