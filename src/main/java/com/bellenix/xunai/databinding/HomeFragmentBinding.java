/*
 * Home screen binding that looks its views up directly and keeps three plain fields instead of
 * generated variables. setMatchTip and setLoading store their value and call executeBindings at
 * once, writing straight to the views on the calling thread. There are no dirty flags and no
 * scheduled rebind, which is why hasPendingBindings is always false. The constructor runs
 * executeBindings once to set the initial state.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bellenix.xunai.function.home.perfectInfo.PerfectInfoView;
import com.google.android.material.tabs.TabLayout;
import com.njct.tcthl.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 首页 home_fragment, with the variables isDataReady, matchTip and loading: the match show (animation
 * and tip) is shown while loading, its tip is matchTip.
 */
public class HomeFragmentBinding extends ViewDataBinding {
    @NonNull
    public final PerfectInfoView perfectInfoView;
    @NonNull
    public final SVGAImageView svgaView;
    @NonNull
    public final View vipBadge;
    @NonNull
    public final View realAuthButton;
    @NonNull
    public final View secondaryButton;
    @NonNull
    public final ViewPager2 homePager;
    @NonNull
    public final TabLayout homeTabs;
    /**
     * Private: its visibility comes only from the loading flag.
     */
    @NonNull
    private final View matchLayout;
    @NonNull
    private final TextView matchTipView;

    /**
     * Stored by setDataReady and returned by isDataReady; executeBindings never reads it, so no
     * view changes with it.
     */
    private boolean dataReady;
    @Nullable
    private String matchTip;
    private boolean loading;

    public HomeFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        perfectInfoView = root.findViewById(R.id.perfect_info_view);
        svgaView = root.findViewById(R.id.svga_view);
        vipBadge = root.findViewById(R.id.vip_badge);
        realAuthButton = root.findViewById(R.id.real_auth_button);
        secondaryButton = root.findViewById(R.id.secondary_button);
        homePager = root.findViewById(R.id.home_pager);
        homeTabs = root.findViewById(R.id.home_tabs);
        matchLayout = root.findViewById(R.id.match_layout);
        matchTipView = root.findViewById(R.id.tv_match_tip);
        setRootTag(root);
        // Initial state: loading is false, so match_layout is GONE, and the null matchTip gives
        // the tip view empty text.
        executeBindings();
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    @Nullable
    public String getMatchTip() {
        return matchTip;
    }

    public void setMatchTip(@Nullable String matchTip) {
        this.matchTip = matchTip;
        // Example: setMatchTip("x") then setLoading(true) leaves match_layout VISIBLE with x
        // shown. A later setLoading(false) hides it again but keeps the text.
        executeBindings();
    }

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        executeBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids are rejected; values go through the typed setters only.
        return false;
    }

    @Override
    protected void executeBindings() {
        matchLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        matchTipView.setText(matchTip);
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Reapplies the current loading and matchTip values to the views.
        executeBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
