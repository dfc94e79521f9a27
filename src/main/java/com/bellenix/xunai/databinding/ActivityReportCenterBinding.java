/*
 * Binds the report-centre layout by looking up three required children with ViewBindings and
 * wrapping them with the LinearLayout root. inflate inflates the layout and delegates to bind.
 * bind either returns a complete binding or throws, so every field is non-null once the binding is
 * constructed.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.njct.tcthl.R;

/**
 * 举报中心 activity_report_center
 */
public final class ActivityReportCenterBinding implements ViewBinding {

    /**
     * Comes from casting the view given to bind, so that view must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView b;

    @NonNull
    public final TabLayout d;

    @NonNull
    public final ViewPager2 e;

    /**
     * Takes views that have already been checked; only bind calls this, after each lookup has
     * returned non-null.
     */
    private ActivityReportCenterBinding(@NonNull LinearLayout root,
            @NonNull ImageView b,
            @NonNull TabLayout d,
            @NonNull ViewPager2 e) {
        this.root = root;
        this.b = b;
        this.d = d;
        this.e = e;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityReportCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReportCenterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_report_center, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityReportCenterBinding bind(@NonNull View view) {
        int id;
        // Each step stores its id before searching, so breaking out of this block leaves id at the
        // first missing view. For example, if b is found and the d lookup fails, id is R.id.d.
        missingId:
        {
            id = R.id.b;
            ImageView b = ViewBindings.findChildViewById(view, id);
            if (b == null) {
                break missingId;
            }

            id = R.id.d;
            TabLayout d = ViewBindings.findChildViewById(view, id);
            if (d == null) {
                break missingId;
            }

            id = R.id.e;
            ViewPager2 e = ViewBindings.findChildViewById(view, id);
            if (e == null) {
                break missingId;
            }

            return new ActivityReportCenterBinding((LinearLayout) view, b, d, e);
        }
        // Turns the missing id into its resource name for the NullPointerException message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
