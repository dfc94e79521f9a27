/*
 * Declares the data-binding base for one cell of the message notice card. It holds five public
 * views: avatar, reply text, subtitle, title and divider, all fixed at construction. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with layout_message_notice_card_cell. The
 * three-argument one supplies DataBindingUtil's default component. Subclasses pass in the views
 * they mapped and the count of observable local fields.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;
import com.bellenix.xunai.view.RoundedImageView;

/**
 * 消息通知卡片单元 LayoutMessageNoticeCardCellBinding.
 */
public abstract class LayoutMessageNoticeCardCellBinding extends ViewDataBinding {

    @NonNull
    public final RoundedImageView ivAvatar;

    @NonNull
    public final TextView tvReply;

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
    protected LayoutMessageNoticeCardCellBinding(
            Object bindingComponent,
            View root,
            int localFieldCount,
            View divider,
            RoundedImageView ivAvatar,
            TextView tvReply,
            TextView tvSubtitle,
            TextView tvTitle
    ) {
        // The superclass is set up first with root and localFieldCount. The five view references
        // follow and never change afterwards.
        super(bindingComponent, root, localFieldCount);
        this.divider = divider;
        this.ivAvatar = ivAvatar;
        this.tvReply = tvReply;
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
    public static LayoutMessageNoticeCardCellBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot
    ) {
        // Fills in the global default component, which may be null if none was configured, and
        // delegates to the four-argument overload.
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
    public static LayoutMessageNoticeCardCellBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup root,
            boolean attachToRoot,
            @Nullable Object bindingComponent
    ) {
        // The inflater attaches when attachToRoot is true. The returned binding's concrete type is
        // decided by the data-binding library, not here.
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.layout_message_notice_card_cell,
                root,
                attachToRoot,
                bindingComponent
        );
    }
}
