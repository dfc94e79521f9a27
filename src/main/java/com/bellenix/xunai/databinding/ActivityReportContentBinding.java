/*
 * Binds the report-content form by checking eleven required children under a LinearLayout root;
 * the children are TextViews, an EditText, ImageViews and a LinearLayout. inflate inflates the
 * layout and passes it to bind, which searches for each id in a fixed order. bind then either
 * builds the binding with all eleven views or throws, naming the first one absent. The private
 * constructor only stores what bind found, so every public field is non-null after construction.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.njct.tcthl.R;

/**
 * 举报内容填写 activity_report_content
 */
public final class ActivityReportContentBinding implements ViewBinding {

    /**
     * Comes from casting the view passed to bind, so that view must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView b;

    @NonNull
    public final EditText d;

    @NonNull
    public final ImageView e;

    @NonNull
    public final ImageView f;

    @NonNull
    public final LinearLayout g;

    @NonNull
    public final TextView h;

    @NonNull
    public final TextView i;

    @NonNull
    public final TextView k;

    @NonNull
    public final TextView l;

    @NonNull
    public final TextView m;

    @NonNull
    public final TextView n;

    /**
     * The argument order matches the lookup order in bind and the final constructor call; adding a
     * view means extending all three in step.
     */
    private ActivityReportContentBinding(@NonNull LinearLayout root,
            @NonNull TextView b,
            @NonNull EditText d,
            @NonNull ImageView e,
            @NonNull ImageView f,
            @NonNull LinearLayout g,
            @NonNull TextView h,
            @NonNull TextView i,
            @NonNull TextView k,
            @NonNull TextView l,
            @NonNull TextView m,
            @NonNull TextView n) {
        this.root = root;
        this.b = b;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.k = k;
        this.l = l;
        this.m = m;
        this.n = n;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityReportContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReportContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_report_content, parent, false);
        // The parent is only consulted for layout params during inflation. Attaching happens here
        // and requires parent to be non-null.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityReportContentBinding bind(@NonNull View view) {
        int id;
        // The labelled block lets any failed lookup jump straight to the error path without nested
        // ifs; success returns from inside it.
        missingId:
        {
            id = R.id.b;
            // ViewBindings.findChildViewById searches below view and returns null when no child
            // has the id, which is what each check tests.
            TextView b = ViewBindings.findChildViewById(view, id);
            if (b == null) {
                break missingId;
            }

            id = R.id.d;
            EditText d = ViewBindings.findChildViewById(view, id);
            if (d == null) {
                break missingId;
            }

            id = R.id.e;
            ImageView e = ViewBindings.findChildViewById(view, id);
            if (e == null) {
                break missingId;
            }

            id = R.id.f;
            ImageView f = ViewBindings.findChildViewById(view, id);
            if (f == null) {
                break missingId;
            }

            id = R.id.g;
            // The only non-text container among the lookups. It is typed LinearLayout, so a
            // different view class carrying this id would throw ClassCastException on assignment.
            LinearLayout g = ViewBindings.findChildViewById(view, id);
            if (g == null) {
                break missingId;
            }

            id = R.id.h;
            TextView h = ViewBindings.findChildViewById(view, id);
            if (h == null) {
                break missingId;
            }

            id = R.id.i;
            TextView i = ViewBindings.findChildViewById(view, id);
            if (i == null) {
                break missingId;
            }

            id = R.id.k;
            TextView k = ViewBindings.findChildViewById(view, id);
            if (k == null) {
                break missingId;
            }

            id = R.id.l;
            TextView l = ViewBindings.findChildViewById(view, id);
            if (l == null) {
                break missingId;
            }

            id = R.id.m;
            TextView m = ViewBindings.findChildViewById(view, id);
            if (m == null) {
                break missingId;
            }

            id = R.id.n;
            TextView n = ViewBindings.findChildViewById(view, id);
            if (n == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeed.
            return new ActivityReportContentBinding((LinearLayout) view, b, d, e, f, g, h, i, k, l, m, n);
        }
        // For example, if the first ten lookups succeed and n is missing, id is R.id.n and the
        // message ends with that id's resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
