/*
 * Binds the charge-gold fragment's views: a pay text, the Alipay and WeChat rows, the goods list,
 * a protocol text and a divider. The public constructor finds each child under root by id and
 * stores the binding on the root with setRootTag. The layout declares no variables, so the
 * remaining overrides do nothing. setVariable and onFieldChange return false, hasPendingBindings
 * is always false, and executeBindings and invalidateAll are empty.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.njct.tcthl.R;

/**
 * Binding of fragment_charge_gold.xml.
 */
public class FragmentChargeGoldBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvPay;

    @NonNull
    public final RelativeLayout rlAli;

    @NonNull
    public final RelativeLayout rlWeixin;

    @NonNull
    public final RecyclerView rvGoods;

    @NonNull
    public final TextView tvProtocol;

    /**
     * A plain View, looked up like the others; nothing beyond its id is bound.
     */
    @NonNull
    public final View viewWeixinLine;

    public FragmentChargeGoldBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes 0 observable fields, so the base class never calls onFieldChange for this
        // binding.
        super(bindingComponent, root, 0);
        tvPay = root.findViewById(R.id.tvPay);
        rlAli = root.findViewById(R.id.rlAli);
        rlWeixin = root.findViewById(R.id.rlWeixin);
        rvGoods = root.findViewById(R.id.rvGoods);
        tvProtocol = root.findViewById(R.id.tvProtocol);
        viewWeixinLine = root.findViewById(R.id.viewWeixinLine);
        // Stores this binding on the root view so that it can be retrieved from the view later.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings finds nothing to run.
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }
}
