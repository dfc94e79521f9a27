/*
 * Abstract data-binding for the online-friends floating view. It exposes the avatar and count text
 * plus an onlineCount variable. Subclasses implement setOnlineCount to store the value in
 * mOnlineCount and refresh the text. inflate goes through ViewDataBinding.inflateInternal, which
 * resolves the concrete binding class through the library's mapper.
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

/**
 * 在线好友浮窗 layout_friend_online_floating_view, with the variable onlineCount.
 */
public abstract class LayoutFriendOnlineFloatingViewBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvOnlineCount;

    /**
     * The last value passed to setOnlineCount, or null before the first call.
     */
    @Nullable
    protected Integer mOnlineCount;

    protected LayoutFriendOnlineFloatingViewBinding(Object bindingComponent, View root, int localFieldCount,
                                                    ImageView ivAvatar, TextView tvOnlineCount) {
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.tvOnlineCount = tvOnlineCount;
    }

    public abstract void setOnlineCount(@Nullable Integer onlineCount);

    @Nullable
    public Integer getOnlineCount() {
        return mOnlineCount;
    }

    @NonNull
    public static LayoutFriendOnlineFloatingViewBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component registered on DataBindingUtil, which may be null.
        return ViewDataBinding.inflateInternal(inflater, R.layout.layout_friend_online_floating_view, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
