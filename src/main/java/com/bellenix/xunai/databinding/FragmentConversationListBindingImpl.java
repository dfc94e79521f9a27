/*
 * Completes the conversation-list binding for a layout with no variables. sViewsWithIds gives
 * three child ids slots 1 to 3, and mapBindings fills an array of four with the root in slot 0.
 * The empty stub is wrapped in a ViewStubProxy tied to this binding. Rebinds clear mDirtyFlags
 * and, once the stub's layout has been inflated with a binding, also execute that child binding.
 */
package com.bellenix.xunai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.njct.tcthl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 会话列表实现 FragmentConversationListBindingImpl; the layout has no variables.
 */
public class FragmentConversationListBindingImpl extends FragmentConversationListBinding {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_layout, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
        sViewsWithIds.put(R.id.empty_stub, 3);
    }

    /**
     * Starts at -1, all bits set, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final FrameLayout mboundView0;

    public FragmentConversationListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentConversationListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is a raw ViewStub; wrapping it in a proxy lets the stub be inflated later, with
        // its result reached through emptyStub.
        super(bindingComponent, root, 0,
                (SmartRefreshLayout) bindings[1],
                (RecyclerView) bindings[2],
                new ViewStubProxy((ViewStub) bindings[3]));
        // Links the proxy to this binding, so a binding inflated from the stub can be tied to this
        // one.
        this.emptyStub.setContainingBinding(this);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the tag on the root, then setRootTag stores this binding on it so the binding can
        // be found from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty flag and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, because the layout declares no variables.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // getBinding is null until the stub has been inflated into a data binding layout. Once it
        // is, the child's pending bindings run along with this binding's.
        if (emptyStub.getBinding() != null) {
            executeBindingsOn(emptyStub.getBinding());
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
            // Sets the flag before requestRebind, so hasPendingBindings is already true while the
            // rebind is waiting.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
