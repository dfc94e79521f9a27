/*
 * Declares the typed views and the viewModel slot for the quick-replies screen. A concrete
 * subclass supplies the views through the protected constructor and implements setViewModel.
 * inflate builds the binding through the data binding runtime using the default component.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.component.CommonToolBar;
import com.bellenix.xunai.function.quickreply.QuickRepliesViewModel;
import com.njct.tcthl.R;

/**
 * 快捷回复列表 activity_quick_replies, with the variable viewModel.
 */
public abstract class ActivityQuickRepliesBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnAdd;

    /**
     * Wraps a ViewStub; the empty-state view and its binding exist only after the stub is
     * inflated, so check the proxy before using them.
     */
    @NonNull
    public final ViewStubProxy emptyLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final CommonToolBar titleBar;

    /**
     * Written by the subclass's setViewModel and read back by getViewModel; it is null until set.
     */
    @Nullable
    protected QuickRepliesViewModel mViewModel;

    protected ActivityQuickRepliesBinding(Object bindingComponent, View root, int localFieldCount,
                                          TextView btnAdd, ViewStubProxy emptyLayout,
                                          RecyclerView recyclerView, CommonToolBar titleBar) {
        // localFieldCount is forwarded unchanged to the base class, which sizes its observable
        // tracking by it.
        super(bindingComponent, root, localFieldCount);
        this.btnAdd = btnAdd;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    /**
     * Abstract, so the subclass decides how setting the model marks the binding dirty.
     */
    public abstract void setViewModel(@Nullable QuickRepliesViewModel viewModel);

    @Nullable
    public QuickRepliesViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ActivityQuickRepliesBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses whatever default component DataBindingUtil holds when this call runs.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_quick_replies, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
