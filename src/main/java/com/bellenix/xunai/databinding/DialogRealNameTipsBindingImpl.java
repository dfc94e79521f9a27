/*
 * Completes the real-name tips binding for a layout that declares no variables. sViewsWithIds
 * gives each child id a slot, and mapBindings fills an array of four: slot 0 is the root and slots
 * 1 to 3 are the tagged views. The constructor then passes those slots to the base class in its
 * parameter order. mDirtyFlags tracks whether a rebind is pending; invalidateAll sets it and
 * executeBindings clears it.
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
import com.njct.tcthl.R;

/**
 * 实名认证提示 dialog_real_name_tips: the views by id; the layout binds no expressions.
 */
public class DialogRealNameTipsBindingImpl extends DialogRealNameTipsBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its index in the array that mapBindings returns. The count of 4
        // passed there covers these three slots plus slot 0 for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_tips, 1);
        sViewsWithIds.put(R.id.btn_auth, 2);
        sViewsWithIds.put(R.id.btn_cancel, 3);
    }

    /**
     * Starts at -1, all bits set, so hasPendingBindings reports true from the moment the object is
     * created.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    public DialogRealNameTipsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private DialogRealNameTipsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order differs from the slot order: the base takes btnAuth, btnCancel, tvTips, which
        // are slots 2, 3 and 1. With 0 observable fields, onFieldChange is never given anything to
        // watch.
        super(bindingComponent, root, 0,
                (TextView) bindings[2],
                (TextView) bindings[3],
                (TextView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag on the root, then setRootTag stores this binding on it, so the binding
        // can be found later from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, which will run executeBindings once.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since the layout has no variables to set.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions exist to evaluate, so a rebind only clears the flag, leaving
            // hasPendingBindings false until the next invalidateAll.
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
