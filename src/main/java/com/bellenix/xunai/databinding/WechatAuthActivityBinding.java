/*
 * Data binding for the WeChat verification screen: help text, a sample image, the WeChat id field,
 * three screenshot slots each paired with a delete button by number, and submit. The constructor
 * finds every view once by id. With no variables, bindings are empty and report nothing pending,
 * so the activity reads and writes these views directly.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;

/**
 * 微信认证 wechat_auth_activity: WeChat id, the sample, three screenshot slots with their delete
 * buttons and submit; no variables.
 */
public class WechatAuthActivityBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvHelp;

    @NonNull
    public final ImageView ivSampleImage;

    @NonNull
    public final TextView tvViewSample;

    @NonNull
    public final EditText etWechatId;

    /**
     * Screenshot slot n goes with ivDeleteN; keep the numbers matched when changing the layout.
     */
    @NonNull
    public final ImageView ivScreenshot1;

    @NonNull
    public final ImageView ivScreenshot2;

    @NonNull
    public final ImageView ivScreenshot3;

    @NonNull
    public final ImageView ivDelete1;

    @NonNull
    public final ImageView ivDelete2;

    @NonNull
    public final ImageView ivDelete3;

    @NonNull
    public final TextView btnSubmit;

    /**
     * findViewById returns null for an id absent from root, so the layout must contain all eleven
     * ids for the non-null fields to hold.
     */
    public WechatAuthActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.tvHelp = root.findViewById(R.id.tv_help);
        this.ivSampleImage = root.findViewById(R.id.iv_sample_image);
        this.tvViewSample = root.findViewById(R.id.tv_view_sample);
        this.etWechatId = root.findViewById(R.id.et_wechat_id);
        this.ivScreenshot1 = root.findViewById(R.id.iv_screenshot1);
        this.ivScreenshot2 = root.findViewById(R.id.iv_screenshot2);
        this.ivScreenshot3 = root.findViewById(R.id.iv_screenshot3);
        this.ivDelete1 = root.findViewById(R.id.iv_delete1);
        this.ivDelete2 = root.findViewById(R.id.iv_delete2);
        this.ivDelete3 = root.findViewById(R.id.iv_delete3);
        this.btnSubmit = root.findViewById(R.id.btn_submit);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
