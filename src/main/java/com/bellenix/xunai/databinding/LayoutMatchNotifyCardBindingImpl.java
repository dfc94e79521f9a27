/*
 * Concrete binding for the match notification card, built by mapping the root's views into a
 * six-slot array. The public constructor calls mapBindings. The private one hands slots 1 to 5 to
 * the base class fields, keeps slot 0 as the ConstraintLayout root, then marks itself dirty.
 * mDirtyFlags is shared by invalidateAll, executeBindings and hasPendingBindings under the
 * instance lock. Because executeBindings updates no views, a rebind only clears that flag.
 */
package com.bellenix.xunai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;
import com.bellenix.xunai.view.RoundedImageView;

/**
 * 匹配通知卡片实现 LayoutMatchNotifyCardBindingImpl.
 */
public class LayoutMatchNotifyCardBindingImpl extends LayoutMatchNotifyCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. For example, R.id.tv_title lands in
        // slot 2, which the private constructor casts to TextView and passes as tvTitle.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_subtitle, 3);
        sViewsWithIds.put(R.id.iv_reply, 4);
        sViewsWithIds.put(R.id.divider, 5);
    }

    /**
     * 待重新绑定的标记
     */
    private long mDirtyFlags = -1L;

    /**
     * Slot 0 of the mapped array, the layout's top ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * 根据基类初始化
     *
     * @param bindingComponent 组件
     * @param root             根视图
     */
    public LayoutMatchNotifyCardBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root
    ) {
        // Six slots: index 0 for the root plus the five ids in sViewsWithIds. An id added to the
        // map with a higher slot needs this count raised to match.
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
    private LayoutMatchNotifyCardBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Slot order must match the base constructor's parameter order. For example, slot 5
        // (divider) comes first and slot 2 (tv_title) last. localFieldCount is 0.
        super(
                bindingComponent,
                root,
                0,
                (View) bindings[5],
                (RoundedImageView) bindings[1],
                (ImageView) bindings[4],
                (TextView) bindings[3],
                (TextView) bindings[2]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // mapBindings has finished locating views, so the root's tag is cleared. setRootTag then
        // records this binding on the root so it can be found from the view.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Sets the dirty flag and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    /**
     * 执行绑定
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is applied to views. Executing only resets the flag, whether it was -1 from
            // construction or 1 from invalidateAll.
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
            // Read under the same lock that executeBindings and invalidateAll use to write the
            // flag.
            return mDirtyFlags != 0;
        }
    }

    /**
     * 设置变量
     *
     * @param variableId 变量id
     * @param data       数据
     * @return 布尔值
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object data) {
        // Returns true for any variableId and stores nothing.
        return true;
    }

    /**
     * 改变全部
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since bit 0x1 is the only flag this class sets.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * 改变字段
     *
     * @param localFieldId 字段id
     * @param object       对象
     * @param fieldId      字段
     * @return 布尔值
     */
    @Override
    protected boolean onFieldChange(
            int localFieldId,
            @Nullable Object object,
            int fieldId
    ) {
        // With no observed fields, a field change never marks the binding dirty.
        return false;
    }
}
