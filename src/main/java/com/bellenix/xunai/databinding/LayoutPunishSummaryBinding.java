/*
 * Binds the punishment summary row, a LinearLayout root holding three TextViews for the banned,
 * silenced and call-forbidden states. The views are found once, when the binding is built, and
 * then held in final fields. Both inflate overloads end in bind, which wraps an existing view in a
 * new binding.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.njct.tcthl.R;

/**
 * layout_punish_summary
 */
public final class LayoutPunishSummaryBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvBanned;

    @NonNull
    public final TextView tvSilenced;

    @NonNull
    public final TextView tvForbiddenCall;

    /**
     * Each lookup runs findViewById across root and its children, so an id missing from the layout
     * leaves that field null.
     */
    private LayoutPunishSummaryBinding(@NonNull LinearLayout root) {
        this.root = root;
        tvBanned = root.findViewById(R.id.tv_banned);
        tvSilenced = root.findViewById(R.id.tv_silenced);
        tvForbiddenCall = root.findViewById(R.id.tv_forbidden_call);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutPunishSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPunishSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToParent false, so parent only supplies layout
        // params. When attachment is asked for, the view is added to parent afterwards, which
        // means attachToParent true needs a non-null parent.
        View view = inflater.inflate(R.layout.layout_punish_summary, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutPunishSummaryBinding bind(@NonNull View view) {
        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException here.
        return new LayoutPunishSummaryBinding((LinearLayout) view);
    }
}
