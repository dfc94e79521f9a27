/*
 * Gives typed access to the WeChat tips dialog: two avatars, a degree label, a close icon, a help
 * text and a confirm text, under a LinearLayout root. inflate reads the layout detached,
 * optionally adds it to a parent, then calls bind. bind finds the six children by id and hands
 * them to the private constructor, which just stores them. A caller with an existing view can use
 * bind directly, skipping inflation.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.njct.tcthl.R;

/**
 * 微信提示弹窗 dialog_im_wc_tips
 */
public final class DialogImWcTipsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAvatarLeft;

    @NonNull
    public final ImageView ivAvatarRight;

    @NonNull
    public final TextView tvDegree;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvHelp;

    @NonNull
    public final TextView tvConfirm;

    /**
     * Private, so each instance is built by bind from the root and its six looked-up children.
     */
    private DialogImWcTipsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatarLeft, @NonNull ImageView ivAvatarRight, @NonNull TextView tvDegree, @NonNull ImageView ivClose, @NonNull TextView tvHelp, @NonNull TextView tvConfirm) {
        this.rootView = rootView;
        this.ivAvatarLeft = ivAvatarLeft;
        this.ivAvatarRight = ivAvatarRight;
        this.tvDegree = tvDegree;
        this.ivClose = ivClose;
        this.tvHelp = tvHelp;
        this.tvConfirm = tvConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogImWcTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so nothing is attached and the root gets
        // no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogImWcTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the layout's root itself, which
        // is what bind expects. Attaching afterwards by hand keeps that true even when
        // attachToParent is set. A null parent in that case fails at addView.
        View view = inflater.inflate(R.layout.dialog_im_wc_tips, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DialogImWcTipsBinding bind(@NonNull View rootView) {
        // Each lookup searches the whole tree under rootView by id.
        ImageView ivAvatarLeft = rootView.findViewById(R.id.iv_avatar_left);
        ImageView ivAvatarRight = rootView.findViewById(R.id.iv_avatar_right);
        TextView tvDegree = rootView.findViewById(R.id.tv_degree);
        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        TextView tvHelp = rootView.findViewById(R.id.tv_help);
        TextView tvConfirm = rootView.findViewById(R.id.tv_confirm);
        // rootView must be this layout's LinearLayout root, or the cast throws ClassCastException.
        return new DialogImWcTipsBinding((LinearLayout) rootView, ivAvatarLeft, ivAvatarRight, tvDegree, ivClose, tvHelp, tvConfirm);
    }
}
