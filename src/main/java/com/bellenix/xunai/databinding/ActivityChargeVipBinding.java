/*
 * A view binding for activity_charge_vip. It holds a VIP state text, two RecyclerViews for goods
 * and privileges and a pay text, all found by id under the LinearLayout root. bind wraps an
 * existing view, while inflate creates the layout first and then calls bind.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.njct.tcthl.R;

/**
 * Binding of activity_charge_vip.xml.
 */
public final class ActivityChargeVipBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvVipState;

    @NonNull
    public final RecyclerView rvVipGoods;

    @NonNull
    public final RecyclerView rvPrivileges;

    @NonNull
    public final TextView tvVipPay;

    private ActivityChargeVipBinding(@NonNull LinearLayout root) {
        this.root = root;
        tvVipState = root.findViewById(R.id.tvVipState);
        rvVipGoods = root.findViewById(R.id.rvVipGoods);
        rvPrivileges = root.findViewById(R.id.rvPrivileges);
        tvVipPay = root.findViewById(R.id.tvVipPay);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityChargeVipBinding bind(@NonNull View view) {
        // Throws ClassCastException when view is not a LinearLayout.
        return new ActivityChargeVipBinding((LinearLayout) view);
    }

    @NonNull
    public static ActivityChargeVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChargeVipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here. When attachToParent is true the view is added to parent
        // afterwards, so parent must then be non-null, and the result wraps the layout's own root
        // either way.
        View view = inflater.inflate(R.layout.activity_charge_vip, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
