/*
 * Wraps the item_userspace_info layout, whose root is itself the single TextView tvInfo, so
 * getRoot returns that field. The only factory inflates the layout and casts the root, which
 * throws ClassCastException if the root is not a TextView.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.njct.tcthl.R;

/**
 * 用户空间资料标签 item_userspace_info: one text.
 */
public final class ItemUserspaceInfoBinding implements ViewBinding {
    @NonNull
    public final TextView tvInfo;

    private ItemUserspaceInfoBinding(@NonNull TextView tvInfo) {
        this.tvInfo = tvInfo;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return tvInfo;
    }

    @NonNull
    public static ItemUserspaceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_userspace_info, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return new ItemUserspaceInfoBinding((TextView) root);
    }
}
