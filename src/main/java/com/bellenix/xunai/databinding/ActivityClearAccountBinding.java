/*
 * Holds the four views of the account-clearing screen, each found by id once when the binding is
 * built. It opts out of every data-binding hook: it takes no variables, has no expressions and
 * observes no fields. As a result, nothing is ever pending and nothing is ever rebound.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;

/**
 * 注销账号 activity_clear_account: tips, the agreement box and submit; no variables.
 */
public class ActivityClearAccountBinding extends ViewDataBinding {

    @NonNull
    public final View btnBack;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final CheckBox cbAgree;

    @NonNull
    public final TextView btnSubmit;

    public ActivityClearAccountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields are registered, so onFieldChange is never handed an observable to
        // watch.
        super(bindingComponent, root, 0);
        this.btnBack = root.findViewById(R.id.btn_back);
        this.tvTips = root.findViewById(R.id.tv_tips);
        this.cbAgree = root.findViewById(R.id.cb_agree);
        this.btnSubmit = root.findViewById(R.id.btn_submit);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every variable id, so a generic setVariable call reports that it was not
        // handled.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports false because no dirty state is kept anywhere in this class.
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
