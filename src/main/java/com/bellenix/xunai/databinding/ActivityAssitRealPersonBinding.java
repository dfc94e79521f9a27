/*
 * A view binding for activity_assit_real_person, whose root is a LinearLayout holding the uid
 * field and the submit button. inflate builds the view and hands it to bind, which casts it to
 * LinearLayout and finds both children by id.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.njct.tcthl.R;

/**
 * activity_assit_real_person
 */
public final class ActivityAssitRealPersonBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final EditText etUid;

    @NonNull
    public final Button btnSubmit;

    private ActivityAssitRealPersonBinding(@NonNull LinearLayout root) {
        this.root = root;
        etUid = root.findViewById(R.id.et_uid);
        btnSubmit = root.findViewById(R.id.btn_submit);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityAssitRealPersonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAssitRealPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached, so the returned view is the layout's own root rather than
        // parent; attaching is then done by hand.
        View view = inflater.inflate(R.layout.activity_assit_real_person, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityAssitRealPersonBinding bind(@NonNull View view) {
        // The cast throws ClassCastException if view is not a LinearLayout.
        return new ActivityAssitRealPersonBinding((LinearLayout) view);
    }
}
