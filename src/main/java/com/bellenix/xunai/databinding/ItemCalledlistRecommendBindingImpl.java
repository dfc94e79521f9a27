/*
 * Concrete recommendation row binding. mapBindings fills one slot per id in sViewsWithIds, and the
 * constructor casts the slots to the base fields. invalidateAll and executeBindings only set and
 * clear a dirty bit, since nothing is bound.
 */
package com.bellenix.xunai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.bellenix.xunai.view.RoundedImageView;
import com.njct.tcthl.R;

/**
 * 通话记录推荐条目 item_calledlist_recommend: the views by id; the layout binds no expressions.
 */
public class ItemCalledlistRecommendBindingImpl extends ItemCalledlistRecommendBinding {
    /**
     * The root takes slot 0 and the three views take slots 1 to 3, hence the size 4 given to
     * mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_item, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.tv_nickname, 3);
    }

    /**
     * Starts with all bits set, so a rebind counts as pending until executeBindings runs; guarded
     * by this object's lock.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    public ItemCalledlistRecommendBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ItemCalledlistRecommendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reordered to fit the base constructor: the avatar is slot 2 but comes first, and
        // layout_item is slot 1 and comes second.
        super(bindingComponent, root, 0,
                (RoundedImageView) bindings[2],
                (LinearLayout) bindings[1],
                (TextView) bindings[3]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag the root carried for mapBindings; setRootTag then stores this binding on
        // it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
