/*
 * Wraps the two-tab switch layout as a view binding whose root is a LinearLayout. inflate builds
 * the views and hands them to bind, which looks up the two tabs by id. The binding owns no state
 * beyond the three view references.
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
 * 类型切换 view_type_switch: two tabs.
 */
public final class ViewTypeSwitchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final TextView firstTab;
    @NonNull
    public final TextView secondTab;

    private ViewTypeSwitchBinding(@NonNull LinearLayout root, @NonNull TextView firstTab, @NonNull TextView secondTab) {
        this.root = root;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewTypeSwitchBinding bind(@NonNull View view) {
        // The view must be the layout's root LinearLayout, or the cast throws ClassCastException.
        // An id missing from it leaves that tab null.
        return new ViewTypeSwitchBinding((LinearLayout) view, view.findViewById(R.id.first_tab), view.findViewById(R.id.second_tab));
    }

    @NonNull
    public static ViewTypeSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false but with the parent lets the parent's layout params apply.
        // The view is then added by hand, so parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.view_type_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
