/*
 * Gives typed access to a VIP goods item's root and its five text views, found by findViewById in
 * the constructor. No presence check is made, so an absent id leaves its field null. Both inflate
 * overloads end in bind, which only casts the view and builds the object.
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
 * Binding of item_charge_vip_goods.xml.
 */
public final class ItemChargeVipGoodsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvMonth;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvOriginPrice;

    @NonNull
    public final TextView tvSaveMoney;

    private ItemChargeVipGoodsBinding(@NonNull LinearLayout root) {
        this.root = root;
        tvTitle = root.findViewById(R.id.tvTitle);
        tvMonth = root.findViewById(R.id.tvMonth);
        tvPrice = root.findViewById(R.id.tvPrice);
        tvOriginPrice = root.findViewById(R.id.tvOriginPrice);
        tvSaveMoney = root.findViewById(R.id.tvSaveMoney);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemChargeVipGoodsBinding bind(@NonNull View view) {
        // Throws ClassCastException when the view is not a LinearLayout.
        return new ItemChargeVipGoodsBinding((LinearLayout) view);
    }

    @NonNull
    public static ItemChargeVipGoodsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the item's layout params are not resolved against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemChargeVipGoodsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; addView below attaches it and needs a non-null parent.
        View view = inflater.inflate(R.layout.item_charge_vip_goods, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
