/*
 * Binds a section header's single day label inside a LinearLayout root. The label is found by id
 * when the binding is built, and both inflate overloads route through bind.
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
 * section_header_decoration
 */
public final class SectionHeaderDecorationBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvDay;

    /**
     * A missing tv_day leaves tvDay null, because findViewById gives null when the id is absent.
     */
    private SectionHeaderDecorationBinding(@NonNull LinearLayout root) {
        this.root = root;
        tvDay = root.findViewById(R.id.tv_day);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static SectionHeaderDecorationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SectionHeaderDecorationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached, then added to parent only on request, so attachToParent
        // true needs a non-null parent.
        View view = inflater.inflate(R.layout.section_header_decoration, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static SectionHeaderDecorationBinding bind(@NonNull View view) {
        // The cast requires a LinearLayout root.
        return new SectionHeaderDecorationBinding((LinearLayout) view);
    }
}
