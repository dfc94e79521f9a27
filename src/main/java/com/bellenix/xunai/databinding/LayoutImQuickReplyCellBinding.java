/*
 * Binds layout_im_quick_reply_cell, one quick-reply entry: a FrameLayout around a content text.
 * Both inflate overloads end in bind, which finds the text by id and stores it with the cast root.
 * The binding sets no text itself.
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
 * 快捷回复的一项 layout_im_quick_reply_cell
 */
public final class LayoutImQuickReplyCellBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvContent;

    private LayoutImQuickReplyCellBinding(@NonNull FrameLayout rootView, @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutImQuickReplyCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutImQuickReplyCellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With a parent and attachToParent false, the cell gets the parent's layout params but is
        // left for the parent to add.
        View view = inflater.inflate(R.layout.layout_im_quick_reply_cell, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutImQuickReplyCellBinding bind(@NonNull View rootView) {
        // A missing tv_content id gives null here without an error.
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        return new LayoutImQuickReplyCellBinding((FrameLayout) rootView, tvContent);
    }
}
