/*
 * Binds the quick reply picture card: a LinearLayout root with a RoundedImageView child whose id
 * is iv_pic. inflate creates the view tree unattached, optionally adds it to parent, and passes it
 * to bind. bind finds the image child and wraps both views. If iv_pic cannot be found, bind throws
 * a NullPointerException naming the missing id instead of returning.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.njct.tcthl.R;
import com.bellenix.xunai.view.RoundedImageView;

/**
 * 快捷回复-图片卡片 LayoutItemQuickReplyPicBinding.
 */
public final class LayoutItemQuickReplyPicBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final RoundedImageView ivPic;

    private LayoutItemQuickReplyPicBinding(
            @NonNull LinearLayout root,
            @NonNull RoundedImageView ivPic
    ) {
        this.root = root;
        this.ivPic = ivPic;
    }

    /**
     * getRoot
     *
     * @return 根视图
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * bind
     *
     * @param view 视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutItemQuickReplyPicBinding bind(@NonNull View view) {
        int id;
        // On a failed lookup the break jumps past the return. id still holds R.id.iv_pic, and the
        // code after the block turns it into the error message.
        missingId:
        {
            id = R.id.iv_pic;
            RoundedImageView ivPic = ViewBindings.findChildViewById(view, id);
            if (ivPic == null) {
                break missingId;
            }

            // The cast happens after the lookup succeeds, so a wrong root type surfaces as
            // ClassCastException rather than the missing-id error.
            return new LayoutItemQuickReplyPicBinding((LinearLayout) view, ivPic);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate
     *
     * @param inflater   映射器
     * @param parent     父视图
     * @param attachParent 附加父视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutItemQuickReplyPicBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachParent
    ) {
        // false keeps the inflater from attaching while parent still provides layout params. The
        // manual addView below does the attaching.
        View view = inflater.inflate(R.layout.layout_item_quick_reply_pic, parent, false);
        if (attachParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
