/*
 * Concrete call record binding. mapBindings walks the inflated tree once and fills one array slot
 * per id listed in sViewsWithIds, and the private constructor casts the slots into the base
 * fields. With no expressions, invalidateAll just sets a dirty bit and asks for a rebind, and
 * executeBindings only clears it.
 */
package com.bellenix.xunai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.bellenix.xunai.view.RoundedImageView;
import com.njct.tcthl.R;

/**
 * 通话记录条目 item_call_record: the views by id; the layout binds no expressions.
 */
public class ItemCallRecordBindingImpl extends ItemCallRecordBinding {
    /**
     * Slot 0 is the root, so the mapped views take slots 1 to 5 and mapBindings gets an array size
     * of 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_nickname, 2);
        sViewsWithIds.put(R.id.tv_call_time, 3);
        sViewsWithIds.put(R.id.tv_call_desc, 4);
        sViewsWithIds.put(R.id.iv_call_type, 5);
    }

    /**
     * All bits are set at first, so hasPendingBindings is true until the first executeBindings.
     * The field is read and written only under this object's lock.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    public ItemCallRecordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ItemCallRecordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow sViewsWithIds, not the parameter order: iv_call_type is slot 5 yet the
        // second view passed.
        super(bindingComponent, root, 0,
                (RoundedImageView) bindings[1],
                (ImageView) bindings[5],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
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
            // requestRebind schedules executeBindings through the framework instead of running it
            // here.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
