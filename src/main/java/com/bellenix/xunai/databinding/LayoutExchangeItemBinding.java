/*
 * Data-binding class for layout_exchange_item that declares no variables and no observed fields,
 * so it only exposes the image, description and score views. Every binding hook does nothing:
 * nothing is ever pending, setVariable rejects every id, and invalidateAll schedules no rebind.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.njct.tcthl.R;

/**
 * layout_exchange_item: binds no expression; its views by id.
 */
public class LayoutExchangeItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivImage;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvScore;

    public LayoutExchangeItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields means the base class tracks no observables for this layout, which is
        // why onFieldChange can always return false.
        super(bindingComponent, root, 0);
        ivImage = root.findViewById(R.id.iv_image);
        tvDescription = root.findViewById(R.id.tv_description);
        tvScore = root.findViewById(R.id.tv_score);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
