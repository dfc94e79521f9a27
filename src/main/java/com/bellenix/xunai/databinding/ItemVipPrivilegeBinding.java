/*
 * Binds item_vip_privilege, a LinearLayout with an icon and two texts. inflate always goes through
 * bind, which casts the view and lets the constructor fetch the three children by id. bind can
 * also wrap a view inflated elsewhere, as long as its root is a LinearLayout.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.njct.tcthl.R;

/**
 * Binding of item_vip_privilege.xml.
 */
public final class ItemVipPrivilegeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvDesc;

    private ItemVipPrivilegeBinding(@NonNull LinearLayout root) {
        this.root = root;
        ivIcon = root.findViewById(R.id.ivIcon);
        tvTitle = root.findViewById(R.id.tvTitle);
        tvDesc = root.findViewById(R.id.tvDesc);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemVipPrivilegeBinding bind(@NonNull View view) {
        // The cast throws ClassCastException if the view is not a LinearLayout, before any lookup
        // runs.
        return new ItemVipPrivilegeBinding((LinearLayout) view);
    }

    @NonNull
    public static ItemVipPrivilegeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVipPrivilegeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only, and attaching happens below.
        View view = inflater.inflate(R.layout.item_vip_privilege, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
