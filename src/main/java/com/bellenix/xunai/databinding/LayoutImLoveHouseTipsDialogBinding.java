/*
 * Binds layout_im_love_house_tips_dialog, the love-house tip bubble: a FrameLayout wrapping a
 * single tips text. bind looks up the text by id and passes it, together with the cast root, to
 * the private constructor. Both inflate overloads finish in bind, and bind can also wrap a view
 * inflated elsewhere.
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
 * 爱情小屋气泡提示 layout_im_love_house_tips_dialog
 */
public final class LayoutImLoveHouseTipsDialogBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tipsText;

    private LayoutImLoveHouseTipsDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView tipsText) {
        this.rootView = rootView;
        this.tipsText = tipsText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutImLoveHouseTipsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutImLoveHouseTipsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached keeps the returned view as the layout root that bind expects. A
        // true attachToParent then needs a non-null parent.
        View view = inflater.inflate(R.layout.layout_im_love_house_tips_dialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutImLoveHouseTipsDialogBinding bind(@NonNull View rootView) {
        TextView tipsText = rootView.findViewById(R.id.tips_text);
        // The cast throws ClassCastException if the root is not a FrameLayout.
        return new LayoutImLoveHouseTipsDialogBinding((FrameLayout) rootView, tipsText);
    }
}
