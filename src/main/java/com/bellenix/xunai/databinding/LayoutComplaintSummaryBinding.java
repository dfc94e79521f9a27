/*
 * Binds layout_complaint_summary, a LinearLayout with five text views: the total, plus the
 * established, not established, under-review and revoked counts. Both inflate overloads end in
 * bind, which casts the root and lets the constructor look up each text by id. The binding only
 * exposes these views and sets no text itself.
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
 * layout_complaint_summary
 */
public final class LayoutComplaintSummaryBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvSum;

    @NonNull
    public final TextView tvEstablished;

    @NonNull
    public final TextView tvNotEstablished;

    @NonNull
    public final TextView tvUnderReview;

    @NonNull
    public final TextView tvRevoked;

    /**
     * The lookups run once here, so the fields point at the same views for as long as the binding
     * exists.
     */
    private LayoutComplaintSummaryBinding(@NonNull LinearLayout root) {
        this.root = root;
        tvSum = root.findViewById(R.id.tv_sum);
        tvEstablished = root.findViewById(R.id.tv_established);
        tvNotEstablished = root.findViewById(R.id.tv_not_established);
        tvUnderReview = root.findViewById(R.id.tv_under_review);
        tvRevoked = root.findViewById(R.id.tv_revoked);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LayoutComplaintSummaryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutComplaintSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.layout_complaint_summary, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutComplaintSummaryBinding bind(@NonNull View view) {
        // Throws ClassCastException when the view is not a LinearLayout.
        return new LayoutComplaintSummaryBinding((LinearLayout) view);
    }
}
