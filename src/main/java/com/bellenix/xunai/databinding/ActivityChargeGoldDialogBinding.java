/*
 * A data binding for activity_charge_gold_dialog holding a title and two ChargeActivityView
 * instances, chargeActivityView and extraChargeActivityView, each found by its own id under root.
 * It has no variables: setVariable rejects every id, and the other hooks are empty or return
 * false.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.bellenix.xunai.function.charge.ChargeActivityView;
import com.njct.tcthl.R;

/**
 * Binding of activity_charge_gold_dialog.xml.
 */
public class ActivityChargeGoldDialogBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ChargeActivityView chargeActivityView;

    @NonNull
    public final ChargeActivityView extraChargeActivityView;

    public ActivityChargeGoldDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        tvTitle = root.findViewById(R.id.tvTitle);
        chargeActivityView = root.findViewById(R.id.chargeActivityView);
        extraChargeActivityView = root.findViewById(R.id.extraChargeActivityView);
        // Ties this binding to root, so looking up the binding from the root view returns this
        // object.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // false tells the caller that no variable id belongs to this layout.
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
