/*
 * Finds the toolbar, tab strip, export tip text and ViewPager of the friend-profit list screen
 * once, by id, in the constructor, and exposes them as public fields. No variables, expressions or
 * observed fields exist, so every binding callback does nothing and the screen sets the views
 * itself.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bellenix.xunai.component.CommonToolBar;
import com.bellenix.xunai.view.tab.PagerSlidingTabStrip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;

/**
 * activity_friend_profit_list: binds no expression; its views by id.
 */
public class ActivityFriendProfitListBinding extends ViewDataBinding {

    @NonNull
    public final CommonToolBar titleBar;

    @NonNull
    public final PagerSlidingTabStrip tabStrip;

    @NonNull
    public final TextView exportTip;

    @NonNull
    public final ViewPager viewPager;

    public ActivityFriendProfitListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A local field count of 0 means the base class builds no observers, which matches the
        // always-false onFieldChange.
        super(bindingComponent, root, 0);
        titleBar = root.findViewById(R.id.title_bar);
        tabStrip = root.findViewById(R.id.tab_strip);
        exportTip = root.findViewById(R.id.export_tip);
        viewPager = root.findViewById(R.id.view_pager);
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
        // No variable id is accepted, so setVariable always reports it was not handled.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing can become dirty, so this is always false.
        return false;
    }
}
