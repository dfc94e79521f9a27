/*
 * A data binding for activity_charge_gold that exposes the gold balance text, the bound-gold text
 * and a ChargeActivityView, found by id under root in the constructor. It declares no variables or
 * observable fields, so every binding hook does nothing and hasPendingBindings always returns
 * false.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.bellenix.xunai.function.charge.ChargeActivityView;
import com.njct.tcthl.R;

/**
 * Binding of activity_charge_gold.xml.
 */
public class ActivityChargeGoldBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvGold;

    @NonNull
    public final TextView tvBindingGold;

    @NonNull
    public final ChargeActivityView chargeActivityView;

    public ActivityChargeGoldBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        tvGold = root.findViewById(R.id.tvGold);
        tvBindingGold = root.findViewById(R.id.tvBindingGold);
        chargeActivityView = root.findViewById(R.id.chargeActivityView);
        // Tags root with this binding, so the library can return this object when asked for the
        // binding of the same view.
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
