/*
 * Binds the TV-visibility settings screen. Unlike the other bindings here, it checks that every
 * required child exists before building itself. The single inflate method inflates without a
 * parent and passes the result to bind. bind looks up six children in order and throws, naming the
 * first missing id, instead of returning a binding with null fields.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.njct.tcthl.R;

/**
 * On TV 设置页 OntvSettingActivityBinding.
 */
public final class OntvSettingActivityBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final RelativeLayout rlToolbar;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvRule;

    @NonNull
    public final TextView tvOn;

    @NonNull
    public final TextView tvAnonymityOn;

    @NonNull
    public final TextView tvOff;

    private OntvSettingActivityBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout rlToolbar,
            @NonNull ImageView ivBack, @NonNull TextView tvRule, @NonNull TextView tvOn,
            @NonNull TextView tvAnonymityOn, @NonNull TextView tvOff) {
        this.root = root;
        this.rlToolbar = rlToolbar;
        this.ivBack = ivBack;
        this.tvRule = tvRule;
        this.tvOn = tvOn;
        this.tvAnonymityOn = tvAnonymityOn;
        this.tvOff = tvOff;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static OntvSettingActivityBinding bind(@NonNull View view) {
        // id always holds the last id looked up, so after a break it names the view that was
        // missing.
        int id;
        // Any break out of this labeled block skips the return and falls through to the exception
        // below.
        missingId:
        {
            id = R.id.rl_toolbar;
            RelativeLayout rlToolbar = ViewBindings.findChildViewById(view, id);
            if (rlToolbar == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(view, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.tv_rule;
            TextView tvRule = ViewBindings.findChildViewById(view, id);
            if (tvRule == null) {
                break missingId;
            }

            id = R.id.tv_on;
            TextView tvOn = ViewBindings.findChildViewById(view, id);
            if (tvOn == null) {
                break missingId;
            }

            id = R.id.tv_anonymity_on;
            TextView tvAnonymityOn = ViewBindings.findChildViewById(view, id);
            if (tvAnonymityOn == null) {
                break missingId;
            }

            id = R.id.tv_off;
            TextView tvOff = ViewBindings.findChildViewById(view, id);
            if (tvOff == null) {
                break missingId;
            }

            // This is reached only when all six views were found, so every field of the new
            // binding is non-null. The cast still requires the root to be a RelativeLayout.
            return new OntvSettingActivityBinding((RelativeLayout) view, rlToolbar, ivBack, tvRule, tvOn,
                    tvAnonymityOn, tvOff);
        }
        // getResourceName turns the numeric id into its resource name, so the message names the id
        // rather than a raw number.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static OntvSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // This is the only inflate entry. It has no parent, so the root gets no layout params from
        // a parent and is never attached.
        return bind(inflater.inflate(R.layout.ontv_setting_activity, null, false));
    }
}
