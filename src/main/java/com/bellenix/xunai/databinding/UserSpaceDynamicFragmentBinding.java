/*
 * Holds the two views of the user-space moments screen, found by id once when the binding is built
 * over an already inflated root. The layout declares no variables, so setVariable always returns
 * false and there is nothing to bind, rebind or watch. Callers drive tvEmpty and rvMoments
 * directly.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bellenix.xunai.function.square.bean.Moment;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import com.njct.tcthl.R;

/** 用户空间动态 user_space_dynamic_fragment: the empty view and the moments list. */
public class UserSpaceDynamicFragmentBinding extends ViewDataBinding {
    @NonNull public final TextView tvEmpty;
    @NonNull public final HuaHuoRecyclerView<Moment> rvMoments;

    public UserSpaceDynamicFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        tvEmpty = root.findViewById(R.id.tv_empty);
        rvMoments = root.findViewById(R.id.rv_moments);
        // Tags the root with this binding so the data binding library can get the binding back
        // from the view later.
        setRootTag(root);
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
