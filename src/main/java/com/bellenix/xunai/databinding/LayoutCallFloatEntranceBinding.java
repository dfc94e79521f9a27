/*
 * Binds the chat page's floating call entrance, a LinearLayout holding an avatar, tip text, a call
 * section, a video section with its container and card, and close, call and free-video-tag views.
 * Unlike the bindings that look up views in their constructor, bind resolves every child by id
 * first and hands them all to the private constructor, which only stores the references. Both
 * inflate overloads finish in bind, and bind can also wrap an inflated view whose root is a
 * LinearLayout.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.njct.tcthl.R;

/**
 * 聊天页的通话悬浮入口 layout_call_float_entrance
 */
public final class LayoutCallFloatEntranceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final LinearLayout callLayout;

    @NonNull
    public final FrameLayout videoLayout;

    @NonNull
    public final FrameLayout videoContainer;

    @NonNull
    public final FrameLayout videoCard;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView callButton;

    @NonNull
    public final TextView freeVideoTag;

    /**
     * Takes views that bind has already resolved and does no lookups or checks of its own, so each
     * field holds exactly what bind found.
     */
    private LayoutCallFloatEntranceBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar, @NonNull TextView tvTip, @NonNull LinearLayout callLayout, @NonNull FrameLayout videoLayout, @NonNull FrameLayout videoContainer, @NonNull FrameLayout videoCard, @NonNull ImageView closeButton, @NonNull TextView callButton, @NonNull TextView freeVideoTag) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.tvTip = tvTip;
        this.callLayout = callLayout;
        this.videoLayout = videoLayout;
        this.videoContainer = videoContainer;
        this.videoCard = videoCard;
        this.closeButton = closeButton;
        this.callButton = callButton;
        this.freeVideoTag = freeVideoTag;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCallFloatEntranceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCallFloatEntranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching means bind always receives the layout root. When
        // attachToParent is true, the root is added here, which needs a non-null parent.
        View view = inflater.inflate(R.layout.layout_call_float_entrance, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutCallFloatEntranceBinding bind(@NonNull View rootView) {
        // Each lookup searches the whole subtree under rootView. A missing id yields null rather
        // than an exception, and that null is then stored in a @NonNull field.
        ImageView ivAvatar = rootView.findViewById(R.id.iv_avatar);
        TextView tvTip = rootView.findViewById(R.id.tv_tip);
        LinearLayout callLayout = rootView.findViewById(R.id.call_layout);
        FrameLayout videoLayout = rootView.findViewById(R.id.video_layout);
        FrameLayout videoContainer = rootView.findViewById(R.id.video_container);
        FrameLayout videoCard = rootView.findViewById(R.id.video_card);
        ImageView closeButton = rootView.findViewById(R.id.close_button);
        TextView callButton = rootView.findViewById(R.id.call_button);
        TextView freeVideoTag = rootView.findViewById(R.id.free_video_tag);
        // The root is cast last, after all the lookups.
        return new LayoutCallFloatEntranceBinding((LinearLayout) rootView, ivAvatar, tvTip, callLayout, videoLayout, videoContainer, videoCard, closeButton, callButton, freeVideoTag);
    }
}
