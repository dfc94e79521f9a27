/*
 * Binds layout_im_next_unread, the next-unread button, whose root is itself a TextView with no
 * children. The binding's only reference is that view, and getRoot returns it typed as TextView.
 * The inflate overloads chain into bind, which only casts the root.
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
 * 下一个未读会话按钮 layout_im_next_unread
 */
public final class LayoutImNextUnreadBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    private LayoutImNextUnreadBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutImNextUnreadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutImNextUnreadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.layout_im_next_unread, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LayoutImNextUnreadBinding bind(@NonNull View rootView) {
        // No id lookup happens here. The cast throws ClassCastException when the view is not a
        // TextView.
        return new LayoutImNextUnreadBinding((TextView) rootView);
    }
}
