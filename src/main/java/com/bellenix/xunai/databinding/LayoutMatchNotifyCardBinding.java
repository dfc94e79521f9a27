/*
 * Declares the data-binding base for the match notification card: five public view fields (avatar,
 * reply icon, title, subtitle, divider) set once in the constructor, plus static inflate entry
 * points. The three-argument inflate forwards to the four-argument form with the library's default
 * component. That form asks ViewDataBinding.inflateInternal to inflate layout_match_notify_card
 * and return the binding built for it. A concrete subclass supplies the mapped views and its local
 * field count.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;
import com.bellenix.xunai.view.RoundedImageView;

/**
 * 匹配通知卡片 LayoutMatchNotifyCardBinding.
 */
public abstract class LayoutMatchNotifyCardBinding extends ViewDataBinding {

    @NonNull
    public final RoundedImageView ivAvatar;

    @NonNull
    public final ImageView ivReply;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View divider;

    /**
     * 根据基类初始化
     *
     * @param bindingComponent 组件
     * @param root             根视图
     * @param localFieldCount  本地字段的数量
     */
    protected LayoutMatchNotifyCardBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            View divider,
            RoundedImageView ivAvatar,
            ImageView ivReply,
            TextView tvSubtitle,
            TextView tvTitle
    ) {
        // The base class takes bindingComponent, root and localFieldCount before the view fields
        // are set. The subclass shown below passes 0, so no observable fields are tracked.
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.ivAvatar = ivAvatar;
        this.ivReply = ivReply;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    /**
     * 初始化
     *
     * @param inflater 映射器
     * @param root     根视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutMatchNotifyCardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        // getDefaultComponent returns whatever component was set globally on DataBindingUtil,
        // possibly null. The overload below accepts null for bindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * 初始化
     *
     * @param inflater     映射器
     * @param root         根视图
     * @param attachToRoot 附加根视图
     * @return 绑定实例
     */
    @Deprecated
    @NonNull
    public static LayoutMatchNotifyCardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // Attaching is left to inflateInternal, which receives attachToRoot directly rather than
        // adding the view by hand. Its generic return is inferred as this binding type.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.layout_match_notify_card,
                root,
                attachToRoot,
                bindingComponent
        );
    }
}
