/*
 * Gives typed access to the love-house unlock tips dialog: two avatars, the content text and the
 * confirm button, under a LinearLayout root. inflate reads the layout and hands the resulting view
 * to bind, and bind can also be called directly on an existing view. bind finds each child by id
 * and passes all of them to the private constructor, which only stores them. The binding keeps no
 * state beyond these view references.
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
 * 爱情小屋解锁提示弹窗 dialog_im_love_house_tips
 */
public final class DialogImLoveHouseTipsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAvatarLeft;

    @NonNull
    public final ImageView ivAvatarRight;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView btnConfirm;

    /**
     * Private, so instances come only from bind, which supplies the root and the four looked-up
     * children.
     */
    private DialogImLoveHouseTipsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatarLeft, @NonNull ImageView ivAvatarRight, @NonNull TextView tvContent, @NonNull TextView btnConfirm) {
        this.rootView = rootView;
        this.ivAvatarLeft = ivAvatarLeft;
        this.ivAvatarRight = ivAvatarRight;
        this.tvContent = tvContent;
        this.btnConfirm = btnConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogImLoveHouseTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the root gets no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogImLoveHouseTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root; when asked
        // to, the view is then added to the parent by hand. A null parent with attachToParent true
        // throws NullPointerException at addView.
        View view = inflater.inflate(R.layout.dialog_im_love_house_tips, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DialogImLoveHouseTipsBinding bind(@NonNull View rootView) {
        // findViewById searches the root and its descendants; these lookups are not checked for
        // null before construction.
        ImageView ivAvatarLeft = rootView.findViewById(R.id.iv_avatar_left);
        ImageView ivAvatarRight = rootView.findViewById(R.id.iv_avatar_right);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        TextView btnConfirm = rootView.findViewById(R.id.btn_confirm);
        // The cast requires the layout's root to be a LinearLayout.
        return new DialogImLoveHouseTipsBinding((LinearLayout) rootView, ivAvatarLeft, ivAvatarRight, tvContent, btnConfirm);
    }
}
