/*
 * Implements the online-friends floating view. setOnlineCount stores the count, marks it dirty and
 * requests a rebind; executeBindings later formats the count with friend_online_count into
 * tvOnlineCount. The dirty flags are shared between these steps and guarded by synchronized
 * blocks, so a count set on any thread is read consistently when the rebind runs.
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

import com.njct.tcthl.R;

/**
 * 在线好友浮窗实现: the count text shows onlineCount ("N位好友在线").
 */
public class LayoutFriendOnlineFloatingViewBindingImpl extends LayoutFriendOnlineFloatingViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots in the bindings array: slot 0 is the root, 1 the avatar and 2 the
        // count text, matching the size 3 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_online_count, 2);
    }

    /**
     * Any nonzero value means a rebind is pending. Starting at -1 keeps the binding dirty until
     * the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout mboundView0;

    public LayoutFriendOnlineFloatingViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private LayoutFriendOnlineFloatingViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setOnlineCount(@Nullable Integer onlineCount) {
        this.mOnlineCount = onlineCount;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    /**
     * Every id is reported as unhandled, so onlineCount is set only through setOnlineCount.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        Integer count;
        synchronized (this) {
            // Flags are cleared before the text is written, so a setOnlineCount arriving during
            // the update marks the binding dirty again.
            mDirtyFlags = 0;
            count = mOnlineCount;
        }
        // A null count is formatted as 0, and a count of 5 is passed as 5 to the string resource.
        tvOnlineCount.setText(tvOnlineCount.getContext().getString(R.string.friend_online_count,
                count == null ? 0 : count));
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
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
