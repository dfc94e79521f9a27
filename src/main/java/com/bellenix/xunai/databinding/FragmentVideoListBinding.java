/*
 * A data-binding class with no variables for the video list layout, so it only exposes views.
 * DataBindingUtil.inflate chooses the binding class for the layout id and builds it. The
 * constructor fills the fields and tags the root so the framework can later map the view back to
 * this binding.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.njct.tcthl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 视频秀列表 fragment_video_list, with the one-time guide in a view stub; no variables.
 */
public class FragmentVideoListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvList;
    @NonNull
    public final SmartRefreshLayout smartRefresh;
    @NonNull
    public final View emptyLayout;
    /**
     * After the guide is inflated, the stub leaves the hierarchy, and the proxy keeps the
     * reference to the view it became.
     */
    @NonNull
    public final ViewStubProxy guideStub;

    public FragmentVideoListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 local fields: nothing observable is tracked, in line with onFieldChange always
        // returning false.
        super(bindingComponent, root, 0);
        rvList = root.findViewById(R.id.rv_list);
        smartRefresh = root.findViewById(R.id.smart_refresh);
        emptyLayout = root.findViewById(R.id.empty_layout);
        guideStub = new ViewStubProxy((ViewStub) root.findViewById(R.id.guide_stub));
        // Lets inflating the stub create a binding for the guide layout that uses this binding's
        // component.
        guideStub.setContainingBinding(this);
        setRootTag(root);
    }

    @NonNull
    public static FragmentVideoListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_video_list, root, attachToRoot);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
