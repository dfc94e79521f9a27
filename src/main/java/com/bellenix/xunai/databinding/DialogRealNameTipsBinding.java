/*
 * Declares the real-name tips dialog's data binding type, exposing the auth button, cancel button
 * and tips text. inflate hands the layout to ViewDataBinding.inflateInternal with the default
 * binding component, which returns a concrete binding of this type.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.njct.tcthl.R;

/**
 * 实名认证提示 dialog_real_name_tips
 */
public abstract class DialogRealNameTipsBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnAuth;

    @NonNull
    public final TextView btnCancel;

    @NonNull
    public final TextView tvTips;

    /**
     * localFieldCount is the number of observable fields the binding tracks. The constructor
     * stores the three views once, and they never change afterwards.
     */
    protected DialogRealNameTipsBinding(Object bindingComponent, View root, int localFieldCount, TextView btnAuth, TextView btnCancel, TextView tvTips) {
        super(bindingComponent, root, localFieldCount);
        this.btnAuth = btnAuth;
        this.btnCancel = btnCancel;
        this.tvTips = tvTips;
    }

    @NonNull
    public static DialogRealNameTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component comes from DataBindingUtil, so no custom binding adapters are
        // supplied here.
        return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_real_name_tips, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
