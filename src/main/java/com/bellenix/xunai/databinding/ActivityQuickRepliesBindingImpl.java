/*
 * Builds the quick-replies binding from an inflated tree. mapBindings collects the root and four
 * id-tagged views into an array, the private constructor hands them to the base class, and
 * invalidateAll schedules the first pass. The layout binds no expression to viewModel, so
 * executeBindings only clears dirty bits. It then forwards to the empty-state stub's binding once
 * that stub has been inflated.
 */
package com.bellenix.xunai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.component.CommonToolBar;
import com.bellenix.xunai.function.quickreply.QuickRepliesViewModel;
import com.njct.tcthl.R;

/**
 * 快捷回复列表实现 ActivityQuickRepliesBindingImpl; the layout binds no expression to viewModel.
 */
public class ActivityQuickRepliesBindingImpl extends ActivityQuickRepliesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each id to its slot in the bindings array. Slot 0 is the root, so these ids use
        // slots 1 to 4 and the array is sized 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.empty_layout, 3);
        sViewsWithIds.put(R.id.btn_add, 4);
    }

    /**
     * Bit 0x1 marks a viewModel change and bit 0x2 a full invalidation; every read and write
     * happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    public ActivityQuickRepliesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityQuickRepliesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (TextView) bindings[4],
                new ViewStubProxy((ViewStub) bindings[3]),
                (RecyclerView) bindings[2],
                (CommonToolBar) bindings[1]);
        // Lets the proxy create the stub's binding with this binding as its container when the
        // stub inflates.
        this.emptyLayout.setContainingBinding(this);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag stores this binding on the root, so the
        // binding can later be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable QuickRepliesViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Only sets the bit; executeBindings clears it without reading viewModel.
            mDirtyFlags |= 0x1L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears all bits before doing any work, so hasPendingBindings reads false from then
            // on.
            mDirtyFlags = 0;
        }
        // Before the stub inflates getBinding returns null, so only this binding's own flags are
        // cleared.
        if (emptyLayout.getBinding() != null) {
            executeBindingsOn(emptyLayout.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Looks only at this binding's own flags, not at the stub's binding.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 0x2 instead of OR-ing, then asks the base class to schedule
            // executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
