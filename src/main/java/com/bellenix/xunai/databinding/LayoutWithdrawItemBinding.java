/*
 * Holds the views of one withdraw list item, found by id when the binding is built. Every
 * data-binding hook is a no-op because the layout binds no variables or expressions.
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
 * layout_withdraw_item: binds no expression; its views by id.
 */
public class LayoutWithdrawItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView imgSrc;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView score;

    public LayoutWithdrawItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 passed to the superclass is the count of observed local fields, which matches
        // onFieldChange never having anything to react to.
        super(bindingComponent, root, 0);
        imgSrc = root.findViewById(R.id.img_src);
        description = root.findViewById(R.id.description);
        score = root.findViewById(R.id.score);
    }

    /**
     * This is empty because no expression exists, so a pending-binding pass has nothing to write
     * to the views.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every variable id is rejected, so generic setVariable calls never change this layout.
     */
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
