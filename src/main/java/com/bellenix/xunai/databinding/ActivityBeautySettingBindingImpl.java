/*
 * Concrete beauty-settings binding. mapBindings walks the inflated tree once and fills an 8-slot
 * array, with the root in slot 0 and each id-tagged view in the slot sViewsWithIds gives it. The
 * private constructor then hands slots 1 to 7 to the base class. The layout has no expressions, so
 * the dirty-flag cycle only tracks whether a rebind is pending: invalidateAll sets a flag and
 * requests a rebind, and executeBindings clears it.
 */
package com.bellenix.xunai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.faceunity.nama.ui.FaceUnityView;
import com.njct.tcthl.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 美颜设置 activity_beauty_setting: the views by id; the layout binds no expressions.
 */
public class ActivityBeautySettingBindingImpl extends ActivityBeautySettingBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers index the bindings array; for example iv_back maps to 3, and bindings[3]
        // becomes ivBack.
        sViewsWithIds.put(R.id.video_view, 1);
        sViewsWithIds.put(R.id.view_panel_mask, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.tv_save, 4);
        sViewsWithIds.put(R.id.iv_switch_camera, 5);
        sViewsWithIds.put(R.id.iv_beauty, 6);
        sViewsWithIds.put(R.id.beauty_panel, 7);
    }

    /**
     * Starts with every bit set and is reset to 1 by the constructor's call to invalidateAll. It
     * is always read and written under this object's lock.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final FrameLayout mboundView0;

    public ActivityBeautySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size: slot 0 for the root plus seven id slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityBeautySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (FaceUnityView) bindings[7],
                (ImageView) bindings[3],
                (ImageView) bindings[6],
                (ImageView) bindings[5],
                (TextView) bindings[4],
                (TXCloudVideoView) bindings[1],
                (View) bindings[2]);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's tag, then setRootTag ties this binding to root so it can be found from
        // the view.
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
            // There is nothing to evaluate, so a pass just marks the binding clean and
            // hasPendingBindings turns false.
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
