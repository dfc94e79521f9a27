/*
 * Binds layout_im_quick_reply_for_girl, the chat page's quick-reply panel: a LinearLayout with a
 * manage button, an empty-state hint and a RecyclerView for the replies. bind resolves the three
 * children by id before calling the private constructor, and both inflate overloads finish in
 * bind. The binding installs no adapter and toggles no visibility; it only hands the views to its
 * caller.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.njct.tcthl.R;

/**
 * 聊天页快捷回复面板 layout_im_quick_reply_for_girl
 */
public final class LayoutImQuickReplyForGirlBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView manageButton;

    @NonNull
    public final TextView emptyHint;

    @NonNull
    public final RecyclerView rvContainer;

    private LayoutImQuickReplyForGirlBinding(@NonNull LinearLayout rootView, @NonNull TextView manageButton, @NonNull TextView emptyHint, @NonNull RecyclerView rvContainer) {
        this.rootView = rootView;
        this.manageButton = manageButton;
        this.emptyHint = emptyHint;
        this.rvContainer = rvContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutImQuickReplyForGirlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutImQuickReplyForGirlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached keeps the returned view as the panel root for bind. Attaching below
        // needs a non-null parent.
        View view = inflater.inflate(R.layout.layout_im_quick_reply_for_girl, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutImQuickReplyForGirlBinding bind(@NonNull View rootView) {
        TextView manageButton = rootView.findViewById(R.id.manage_button);
        TextView emptyHint = rootView.findViewById(R.id.empty_hint);
        RecyclerView rvContainer = rootView.findViewById(R.id.rv_container);
        // The root is cast last, so a root that is not a LinearLayout throws ClassCastException
        // here, after the lookups have run.
        return new LayoutImQuickReplyForGirlBinding((LinearLayout) rootView, manageButton, emptyHint, rvContainer);
    }
}
