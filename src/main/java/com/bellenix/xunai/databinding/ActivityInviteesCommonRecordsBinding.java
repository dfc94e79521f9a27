/*
 * Wraps a records screen: a back button, title, date selector, header container, empty-state text
 * and a pull-to-refresh list. Both inflate and bind lead to the private constructor, which finds
 * each of the seven child views by id once. getRoot returns the LinearLayout root.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.njct.tcthl.R;

/**
 * activity_invitees_common_records
 */
public final class ActivityInviteesCommonRecordsBinding implements ViewBinding {

    /**
     * bind casts the top view to LinearLayout, so the layout's root must be one.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView dateSelector;

    @NonNull
    public final RelativeLayout headerContainer;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Each lookup runs once at construction, so the fields reflect the tree as it was when bind
     * was called.
     */
    private ActivityInviteesCommonRecordsBinding(@NonNull LinearLayout root) {
        this.root = root;
        btnBack = root.findViewById(R.id.btn_back);
        tvTitle = root.findViewById(R.id.tv_title);
        dateSelector = root.findViewById(R.id.date_selector);
        headerContainer = root.findViewById(R.id.header_container);
        // tvEmpty and refreshLayout are separate views; nothing here switches between them, so
        // that choice falls to the caller.
        tvEmpty = root.findViewById(R.id.tv_empty);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityInviteesCommonRecordsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInviteesCommonRecordsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation. Attachment happens through
        // addView, which needs a non-null parent whenever attachToParent is true.
        View view = inflater.inflate(R.layout.activity_invitees_common_records, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityInviteesCommonRecordsBinding bind(@NonNull View view) {
        // The cast is unchecked, so passing a view that is not a LinearLayout fails here with
        // ClassCastException.
        return new ActivityInviteesCommonRecordsBinding((LinearLayout) view);
    }
}
