/*
 * Binds layout_conv_cell, one row of the conversation list. It exposes the avatar, name, time,
 * message, intimacy text, interactive text, online dot, wealth-level, VIP, tag and trailing icons,
 * and an UnreadCountView. The single inflate factory inflates the row, attaches it if asked, and
 * passes the root to the private constructor, which resolves all twelve children by id once. There
 * is no bind method, so only freshly inflated rows can be wrapped.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bellenix.xunai.view.UnreadCountView;
import com.njct.tcthl.R;

/**
 * 会话列表条目 layout_conv_cell
 */
public final class LayoutConvCellBinding implements ViewBinding {
    @NonNull private final View root;
    @NonNull public final ImageView avatar;
    @NonNull public final TextView tvTime;
    /**
     * Typed as a plain View, so any view type can back online_dot.
     */
    @NonNull public final View onlineDot;
    @NonNull public final TextView tvIntimacy;
    @NonNull public final ImageView ivTrailing;
    @NonNull public final ImageView ivWealthLevel;
    @NonNull public final ImageView vipIcon;
    @NonNull public final TextView tvInteractive;
    @NonNull public final TextView tvMessage;
    @NonNull public final ImageView tag;
    @NonNull public final UnreadCountView unreadCount;
    @NonNull public final TextView tvName;

    private LayoutConvCellBinding(@NonNull View root) {
        this.root = root;
        avatar = root.findViewById(R.id.avatar);
        tvTime = root.findViewById(R.id.tv_time);
        onlineDot = root.findViewById(R.id.online_dot);
        tvIntimacy = root.findViewById(R.id.tv_intimacy);
        ivTrailing = root.findViewById(R.id.iv_trailing);
        ivWealthLevel = root.findViewById(R.id.iv_wealth_level);
        vipIcon = root.findViewById(R.id.vip_icon);
        tvInteractive = root.findViewById(R.id.tv_interactive);
        tvMessage = root.findViewById(R.id.tv_message);
        tag = root.findViewById(R.id.tag);
        unreadCount = root.findViewById(R.id.unread_count);
        tvName = root.findViewById(R.id.tv_name);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static LayoutConvCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false gives the row its parent's layout params while
        // leaving the parent to add the row itself.
        View view = inflater.inflate(R.layout.layout_conv_cell, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new LayoutConvCellBinding(view);
    }
}
