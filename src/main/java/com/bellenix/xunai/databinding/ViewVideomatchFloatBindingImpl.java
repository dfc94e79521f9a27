/*
 * Concrete binding for the video-match float button. A static id table tells mapBindings which
 * slot of the bindings array each view goes in; slot 0 is the root RelativeLayout. The layout has
 * no expressions, so the dirty flag only tracks whether a rebind is pending. invalidateAll sets it
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.bellenix.xunai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.bellenix.xunai.view.RoundedImageView;
import com.njct.tcthl.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 视频速配悬浮按钮 view_videomatch_float: the views by id; the layout binds no expressions.
 */
public class ViewVideomatchFloatBindingImpl extends ViewVideomatchFloatBinding {
    /**
     * Maps each view id to its index in the bindings array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 go to the wave, avatar and label; slot 0 stays for the root.
        sViewsWithIds.put(R.id.svga_wave, 1);
        sViewsWithIds.put(R.id.iv_avatar, 2);
        sViewsWithIds.put(R.id.tv_match, 3);
    }

    /**
     * Starts with every bit set, so a binding is pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final RelativeLayout mboundView0;

    public ViewVideomatchFloatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ViewVideomatchFloatBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the table: index 2 is the avatar, 1 the wave, 3 the label. Changing the
        // table means changing these indexes.
        super(bindingComponent, root, 0,
                (RoundedImageView) bindings[2],
                (SVGAImageView) bindings[1],
                (TextView) bindings[3]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag on the root view, which only marks the root for binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the pending flag and schedules a rebind so the first executeBindings runs.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flags; with no expressions there is nothing else to apply.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings has run.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        // Synchronized with executeBindings and hasPendingBindings, so the flag is never read
        // while it is being written.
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
