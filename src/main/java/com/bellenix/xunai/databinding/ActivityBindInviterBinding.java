/*
 * A view binding for activity_bind_inviter. The form has a uid field, a description with its
 * counter, a picture list with its add button and counter, and a submit button. The private
 * constructor finds all seven by id under the LinearLayout root, and both inflate overloads end in
 * bind.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.njct.tcthl.R;

/**
 * activity_bind_inviter
 */
public final class ActivityBindInviterBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final EditText etUid;

    @NonNull
    public final EditText etDesc;

    @NonNull
    public final TextView tvDescCount;

    @NonNull
    public final RecyclerView rvPics;

    @NonNull
    public final Button btnAddPic;

    @NonNull
    public final TextView tvPicCount;

    @NonNull
    public final Button btnSubmit;

    private ActivityBindInviterBinding(@NonNull LinearLayout root) {
        this.root = root;
        etUid = root.findViewById(R.id.et_uid);
        etDesc = root.findViewById(R.id.et_desc);
        tvDescCount = root.findViewById(R.id.tv_desc_count);
        rvPics = root.findViewById(R.id.rv_pics);
        btnAddPic = root.findViewById(R.id.btn_add_pic);
        tvPicCount = root.findViewById(R.id.tv_pic_count);
        btnSubmit = root.findViewById(R.id.btn_submit);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityBindInviterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the view is inflated unattached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBindInviterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and adds the view by hand, so bind always gets the
        // layout root itself. parent must be non-null when attachToParent is true.
        View view = inflater.inflate(R.layout.activity_bind_inviter, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityBindInviterBinding bind(@NonNull View view) {
        // Throws ClassCastException when view is not a LinearLayout.
        return new ActivityBindInviterBinding((LinearLayout) view);
    }
}
