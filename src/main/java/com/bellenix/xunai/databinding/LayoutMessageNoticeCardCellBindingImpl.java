/*
 * Concrete binding for the message notice card cell. The public constructor maps the root's views
 * into six slots using sViewsWithIds. The private constructor distributes slots 1 to 5 to the base
 * fields, keeps slot 0 as the ConstraintLayout root, tags the root and invalidates. invalidateAll,
 * executeBindings and hasPendingBindings coordinate through mDirtyFlags under the instance lock.
 * No variable or observed field ever sets that flag.
 */
package com.bellenix.xunai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;
import com.bellenix.xunai.view.RoundedImageView;

/**
 * 消息通知卡片单元实现 LayoutMessageNoticeCardCellBindingImpl.
 */
public class LayoutMessageNoticeCardCellBindingImpl extends LayoutMessageNoticeCardCellBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Same slot layout as the match card except slot 4, which here is tv_reply, a TextView,
        // rather than an ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_subtitle, 3);
        sViewsWithIds.put(R.id.tv_reply, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    /**
     * 待重新绑定的标记
     */
    private long mDirtyFlags = -1L;

    /**
     * The ConstraintLayout found in slot 0.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * 根据基类初始化
     *
     * @param bindingComponent 组件
     * @param root             根视图
     */
    public LayoutMessageNoticeCardCellBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root
    ) {
        // Six is the root slot plus five id slots. Every index the private constructor reads, 0 to
        // 5, must exist in this array.
        this(
                bindingComponent,
                root,
                mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds)
        );
    }

    /**
     * 根据基类初始化
     *
     * @param bindingComponent 组件
     * @param root             根视图
     * @param bindings         映射出的视图
     */
    private LayoutMessageNoticeCardCellBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings
    ) {
        // Slot 4 is cast to TextView for tvReply. If the view at tv_reply in the layout is not a
        // TextView, construction fails here.
        super(
                bindingComponent,
                root,
                0,
                (View) bindings[5],
                (RoundedImageView) bindings[1],
                (TextView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[2]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the root's tag before setRootTag leaves only this binding stored on the root
        // view.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Starts with the flag at 1 and a rebind requested.
        invalidateAll();
    }

    /** 执行绑定 */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the dirty flag, with no views to update.
            mDirtyFlags = 0;
        }
    }

    /**
     * 挂起的绑定
     *
     * @return 布尔值
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /** 设置变量 */
    @Override
    public boolean setVariable(int variableId, @Nullable Object data) {
        // Returns true for any variableId and stores nothing.
        return true;
    }

    /** 改变全部 */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag value is 1 after this, so hasPendingBindings is true until the next
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /** 改变字段 */
    @Override
    protected boolean onFieldChange(
            int localFieldId,
            @Nullable Object object,
            int fieldId
    ) {
        // localFieldCount was 0, so there are no fields whose changes this could report.
        return false;
    }
}
