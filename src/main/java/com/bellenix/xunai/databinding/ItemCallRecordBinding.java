/*
 * Abstract base for the call record row. It stores five typed child views handed in by a subclass
 * and offers a static inflate through the data-binding framework, which instantiates the concrete
 * class registered for the layout. The base itself never looks views up.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.bellenix.xunai.view.RoundedImageView;
import com.njct.tcthl.R;

/**
 * 通话记录条目 item_call_record
 */
public abstract class ItemCallRecordBinding extends ViewDataBinding {
    @NonNull
    public final RoundedImageView ivAvatar;

    @NonNull
    public final ImageView ivCallType;

    @NonNull
    public final TextView tvCallDesc;

    @NonNull
    public final TextView tvCallTime;

    @NonNull
    public final TextView tvNickname;

    /**
     * bindingComponent is typed Object because ViewDataBinding's constructor takes it that way;
     * localFieldCount sizes the base's tracking of observable fields.
     */
    protected ItemCallRecordBinding(Object bindingComponent, View root, int localFieldCount, RoundedImageView ivAvatar, ImageView ivCallType, TextView tvCallDesc, TextView tvCallTime, TextView tvNickname) {
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.ivCallType = ivCallType;
        this.tvCallDesc = tvCallDesc;
        this.tvCallTime = tvCallTime;
        this.tvNickname = tvNickname;
    }

    @NonNull
    public static ItemCallRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component set with DataBindingUtil.setDefaultComponent, or null if none was
        // set.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_call_record, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
