/*
 * Declares the conversation-list fragment's data binding type: a refresh container, the list, and
 * a proxy for the empty view stub. inflate delegates to ViewDataBinding.inflateInternal with the
 * default component, which returns a concrete binding of this type. The stub proxy lets the empty
 * view be inflated later, only when it is needed.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.njct.tcthl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 会话列表 fragment_conversation_list, with the empty view stub.
 */
public abstract class FragmentConversationListBinding extends ViewDataBinding {

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Wraps the ViewStub. The empty view does not exist until the stub is inflated; before that,
     * the proxy's getBinding returns null.
     */
    @NonNull
    public final ViewStubProxy emptyStub;

    /**
     * Stores the three references once. localFieldCount goes to the base as the number of
     * observable fields to track.
     */
    protected FragmentConversationListBinding(Object bindingComponent, View root, int localFieldCount,
                                              SmartRefreshLayout refreshLayout, RecyclerView recyclerView,
                                              ViewStubProxy emptyStub) {
        super(bindingComponent, root, localFieldCount);
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.emptyStub = emptyStub;
    }

    @NonNull
    public static FragmentConversationListBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component comes from DataBindingUtil, so no custom binding adapters are
        // supplied.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_conversation_list, root,
                attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
