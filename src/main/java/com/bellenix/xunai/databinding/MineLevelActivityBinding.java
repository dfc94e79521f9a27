/*
 * Holds the tab strip and ViewPager2 of the level screen, found by id. It binds no variables, so
 * every data-binding hook is a no-op.
 */
package com.bellenix.xunai.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.njct.tcthl.R;

/**
 * 我的等级 mine_level_activity: the charm / wealth tabs over their pager; no variables.
 */
public class MineLevelActivityBinding extends ViewDataBinding {

    @NonNull
    public final TabLayout tlLevel;

    @NonNull
    public final ViewPager2 vpLevel;

    public MineLevelActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields, so onFieldChange never has anything to handle.
        super(bindingComponent, root, 0);
        this.tlLevel = root.findViewById(R.id.tl_level);
        this.vpLevel = root.findViewById(R.id.vp_level);
    }

    /**
     * Every id is rejected because the layout declares no variables.
     */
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
