/*
 * Binds the friend-profit page, a LinearLayout holding a friend-count text and a
 * DevkitRecyclerView. The views are found by id when the binding is built, and both inflate
 * overloads route through bind.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.whodm.devkit.recyclerview.DevkitRecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.njct.tcthl.R;

/**
 * pager_friend_profit_list
 */
public final class PagerFriendProfitListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView friendNumText;

    @NonNull
    public final DevkitRecyclerView recyclerView;

    /**
     * findViewById searches the whole root, and a missing id leaves its field null.
     */
    private PagerFriendProfitListBinding(@NonNull LinearLayout root) {
        this.root = root;
        friendNumText = root.findViewById(R.id.friend_num_text);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static PagerFriendProfitListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PagerFriendProfitListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and added afterwards when asked. Asking for
        // attachment therefore needs a non-null parent.
        View view = inflater.inflate(R.layout.pager_friend_profit_list, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PagerFriendProfitListBinding bind(@NonNull View view) {
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        return new PagerFriendProfitListBinding((LinearLayout) view);
    }
}
