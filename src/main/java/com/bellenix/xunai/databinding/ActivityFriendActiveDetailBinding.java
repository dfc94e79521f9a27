/*
 * Looks up the toolbar, tab strip and ViewPager of the friend-activity detail screen once, by id,
 * in the constructor, and exposes them as fields. Every data-binding hook is a no-op, so the
 * screen code drives these views directly through the fields.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.bellenix.xunai.component.CommonToolBar;
import com.bellenix.xunai.view.tab.PagerSlidingTabStrip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;

/**
 * activity_friend_active_detail: binds no expression; its views by id.
 */
public class ActivityFriendActiveDetailBinding extends ViewDataBinding {

    @NonNull
    public final CommonToolBar titleBar;

    @NonNull
    public final PagerSlidingTabStrip tabStrip;

    @NonNull
    public final ViewPager viewPager;

    public ActivityFriendActiveDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable fields are tracked, which is why onFieldChange below can always return
        // false.
        super(bindingComponent, root, 0);
        titleBar = root.findViewById(R.id.title_bar);
        tabStrip = root.findViewById(R.id.tab_strip);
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
        // Returns false for any id, since this binding accepts no variables.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false because there is no dirty state to track.
        return false;
    }
}
