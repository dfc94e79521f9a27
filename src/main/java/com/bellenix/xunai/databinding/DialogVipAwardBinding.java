/*
 * Gives typed access to the VIP award dialog's title, description, tips and close views, under a
 * LinearLayout root. inflate reads the layout detached, adds it to a parent if asked, and calls
 * bind. bind casts the view and lets the constructor find each child by id.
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
 * Binding of dialog_vip_award.xml.
 */
public final class DialogVipAwardBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvTips;

    @NonNull
    public final TextView btnClose;

    /**
     * Looks up the four children once under the root; the final fields keep those views for the
     * binding's lifetime.
     */
    private DialogVipAwardBinding(@NonNull LinearLayout root) {
        this.root = root;
        tvTitle = root.findViewById(R.id.tvTitle);
        tvDesc = root.findViewById(R.id.tvDesc);
        tvTips = root.findViewById(R.id.tvTips);
        btnClose = root.findViewById(R.id.btnClose);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogVipAwardBinding bind(@NonNull View view) {
        // The view must be this layout's LinearLayout root, or the cast throws ClassCastException.
        return new DialogVipAwardBinding((LinearLayout) view);
    }

    @NonNull
    public static DialogVipAwardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVipAwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that inflate returns the layout's root; attaching by
        // hand afterwards keeps it that way. A null parent fails at addView when attachToParent is
        // true.
        View view = inflater.inflate(R.layout.dialog_vip_award, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
