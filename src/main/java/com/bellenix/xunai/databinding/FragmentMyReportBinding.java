/*
 * Gives typed access to the report list layout's empty-state text, list and pull-to-refresh
 * container. Both inflate overloads inflate the layout detached, add the view to the parent if
 * asked, and hand it to bind. bind resolves every child by id before it calls the private
 * constructor, so a built instance never holds a null field. A layout without one of the ids fails
 * there, with an exception that names the id.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.njct.tcthl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 举报列表 fragment_my_report
 */
public final class FragmentMyReportBinding implements ViewBinding {

    /**
     * bind casts the given view to FrameLayout, so the layout's outermost element must be one.
     */
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    private FragmentMyReportBinding(@NonNull FrameLayout root,
            @NonNull TextView emptyView,
            @NonNull RecyclerView recyclerView,
            @NonNull SmartRefreshLayout refreshLayout) {
        this.root = root;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentMyReportBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout params are not resolved against any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMyReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here: the parent only supplies layout params. Attaching is
        // done by addView below, which needs a non-null parent.
        View view = inflater.inflate(R.layout.fragment_my_report, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentMyReportBinding bind(@NonNull View view) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the id that was not
        // found. The code after the block runs only in that case.
        missingId:
        {
            id = R.id.empty_view;
            TextView emptyView = ViewBindings.findChildViewById(view, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(view, id);
            if (refreshLayout == null) {
                break missingId;
            }

            return new FragmentMyReportBinding((FrameLayout) view, emptyView, recyclerView, refreshLayout);
        }
        // Resolves the numeric id to its resource name for the exception text.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
