/*
 * Exposes a single LinearLayout root through the ViewBinding getRoot contract. It has no inflate
 * or bind methods and no child view fields.
 */
package com.bellenix.xunai.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * LayoutMineDomainBinding.
 */
public final class LayoutMineDomainBinding implements ViewBinding {

    @NonNull
    private LinearLayout root;

    /**
     * getRoot
     *
     * @return 根视图
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
