/*
 * Completes the call-record binding for a layout with no variables. sViewsWithIds gives each of
 * five child ids a slot, and mapBindings fills an array of six with the root in slot 0. The
 * constructor passes those slots to the base class in its own parameter order and keeps the root.
 * mDirtyFlags records whether a rebind is pending; invalidateAll sets it and executeBindings
 * clears it.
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
import androidx.recyclerview.widget.RecyclerView;
import com.njct.tcthl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 通话记录 fragment_call_record: the views by id; the layout binds no expressions.
 */
public class FragmentCallRecordBindingImpl extends FragmentCallRecordBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot numbers index the array from mapBindings, whose length of 6 is these five slots
        // plus slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_recommend, 1);
        sViewsWithIds.put(R.id.rv_recommend, 2);
        sViewsWithIds.put(R.id.refresh_layout, 3);
        sViewsWithIds.put(R.id.rv_call_record, 4);
        sViewsWithIds.put(R.id.empty_view, 5);
    }

    /**
     * Starts at -1, all bits set, so a new binding reports pending bindings until its first
     * execution.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    public FragmentCallRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private FragmentCallRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base's parameter order is not the slot order. For example, emptyView is slot 5 and
        // layoutRecommend slot 1, while rvCallRecord is 4 and rvRecommend 2. Changing a slot
        // number means changing the matching index here as well.
        super(bindingComponent, root, 0,
                (TextView) bindings[5],
                (LinearLayout) bindings[1],
                (SmartRefreshLayout) bindings[3],
                (RecyclerView) bindings[4],
                (RecyclerView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag on the root, then setRootTag stores this binding on it so the binding can
        // be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules a rebind, which runs executeBindings once.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every variable id, because the layout declares none.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so running the bindings only resets the flag.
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
