/*
 * Home user list binding that finds its views directly and keeps two flags, both starting false.
 * Each setter stores its flag and calls executeBindings immediately, so the views always match the
 * latest pair and nothing is deferred. The constructor's call shows the list with the tips and the
 * prompt hidden.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.njct.tcthl.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 首页用户列表 home_users_fragment, with the variables isEmpty (the tips show instead of the list) and
 * noPermission (the location prompt shows instead of both).
 */
public class HomeUsersFragmentBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View btnOpenLocation;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView tvTips;
    /**
     * Private: shown or hidden only by the noPermission flag.
     */
    @NonNull
    private final View noPermissionLayout;

    private boolean isEmpty;
    private boolean noPermission;

    public HomeUsersFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        recyclerView = root.findViewById(R.id.recycler_view);
        btnOpenLocation = root.findViewById(R.id.btn_open_location);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        tvTips = root.findViewById(R.id.tv_tips);
        noPermissionLayout = root.findViewById(R.id.no_permission_layout);
        setRootTag(root);
        executeBindings();
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        executeBindings();
    }

    public void setNoPermission(boolean noPermission) {
        this.noPermission = noPermission;
        executeBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids are rejected; use setIsEmpty and setNoPermission.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Cases: noPermission true gives the prompt VISIBLE and the refresh layout and tips GONE,
        // whatever isEmpty is. noPermission false with isEmpty true gives the prompt GONE and both
        // the refresh layout and tips VISIBLE. Both false leaves only the refresh layout shown.
        noPermissionLayout.setVisibility(noPermission ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(noPermission ? View.GONE : View.VISIBLE);
        tvTips.setVisibility(!noPermission && isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Reapplies the current flags.
        executeBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
