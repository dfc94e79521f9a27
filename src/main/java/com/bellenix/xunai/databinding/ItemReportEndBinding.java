/*
 * Wraps the item_report_end layout, the footer of the report list, and holds only its root view.
 * Both inflate overloads end in bind, which checks the view and builds the binding. The
 * one-argument overload inflates with no parent.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.njct.tcthl.R;

/**
 * 举报列表底部 item_report_end
 */
public final class ItemReportEndBinding implements ViewBinding {

    @NonNull
    private final View root;

    private ItemReportEndBinding(@NonNull View root) {
        this.root = root;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemReportEndBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemReportEndBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here, and addView does the attaching, so a true
        // attachToParent needs a non-null parent.
        View view = inflater.inflate(R.layout.item_report_end, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemReportEndBinding bind(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new ItemReportEndBinding((View) view);
    }
}
