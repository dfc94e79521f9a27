/*
 * Binds the title bar's WeChat entry, a FrameLayout root that wraps a single TextView. Unlike the
 * constructor-lookup bindings, bind finds the child first and then passes it to the private
 * constructor. Both inflate overloads lead to bind.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.njct.tcthl.R;

/**
 * 标题栏的微信入口 layout_wechat_entrance
 */
public final class LayoutWechatEntranceBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvWechat;

    private LayoutWechatEntranceBinding(@NonNull FrameLayout rootView, @NonNull TextView tvWechat) {
        this.rootView = rootView;
        this.tvWechat = tvWechat;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutWechatEntranceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutWechatEntranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is inflated unattached and added to parent only afterwards, so a true
        // attachToParent needs a non-null parent.
        View view = inflater.inflate(R.layout.layout_wechat_entrance, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutWechatEntranceBinding bind(@NonNull View rootView) {
        // findViewById gives null when tv_wechat is absent, and that null is stored as is. The
        // cast that follows requires the root to be a FrameLayout.
        TextView tvWechat = rootView.findViewById(R.id.tv_wechat);
        return new LayoutWechatEntranceBinding((FrameLayout) rootView, tvWechat);
    }
}
