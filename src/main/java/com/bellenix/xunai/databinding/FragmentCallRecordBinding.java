/*
 * Declares the call-record fragment's data binding type, exposing an empty-state text, a
 * recommendation area with its own list, a refresh container and the call-record list. inflate
 * delegates to ViewDataBinding.inflateInternal with the default binding component, which returns a
 * concrete binding of this type. The fields are set once in the constructor and never reassigned.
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
import androidx.recyclerview.widget.RecyclerView;
import com.njct.tcthl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 通话记录 fragment_call_record
 */
public abstract class FragmentCallRecordBinding extends ViewDataBinding {
    @NonNull
    public final TextView emptyView;

    /**
     * Holds rvRecommend. The two RecyclerViews are separate lists, one for recommendations and one
     * inside the refresh container for the call records.
     */
    @NonNull
    public final LinearLayout layoutRecommend;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView rvCallRecord;

    @NonNull
    public final RecyclerView rvRecommend;

    /**
     * localFieldCount is the number of observable fields the binding tracks; subclasses pass it
     * straight through to the base.
     */
    protected FragmentCallRecordBinding(Object bindingComponent, View root, int localFieldCount, TextView emptyView, LinearLayout layoutRecommend, SmartRefreshLayout refreshLayout, RecyclerView rvCallRecord, RecyclerView rvRecommend) {
        super(bindingComponent, root, localFieldCount);
        this.emptyView = emptyView;
        this.layoutRecommend = layoutRecommend;
        this.refreshLayout = refreshLayout;
        this.rvCallRecord = rvCallRecord;
        this.rvRecommend = rvRecommend;
    }

    @NonNull
    public static FragmentCallRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot behaves as in LayoutInflater: when true, the view is added to root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_call_record, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
