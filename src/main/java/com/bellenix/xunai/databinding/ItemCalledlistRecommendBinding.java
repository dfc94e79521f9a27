/*
 * Abstract base for the recommendation row of the call list. A subclass supplies three typed views
 * through the protected constructor. The static inflate lets the data-binding framework build the
 * concrete class registered for the layout.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.bellenix.xunai.view.RoundedImageView;
import com.njct.tcthl.R;

/**
 * 通话记录推荐条目 item_calledlist_recommend
 */
public abstract class ItemCalledlistRecommendBinding extends ViewDataBinding {
    @NonNull
    public final RoundedImageView ivAvatar;

    /**
     * A container inside the row, separate from the row's root view.
     */
    @NonNull
    public final LinearLayout layoutItem;

    @NonNull
    public final TextView tvNickname;

    protected ItemCalledlistRecommendBinding(Object bindingComponent, View root, int localFieldCount, RoundedImageView ivAvatar, LinearLayout layoutItem, TextView tvNickname) {
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.layoutItem = layoutItem;
        this.tvNickname = tvNickname;
    }

    @NonNull
    public static ItemCalledlistRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component from DataBindingUtil, which is null unless one was set.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_calledlist_recommend, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
