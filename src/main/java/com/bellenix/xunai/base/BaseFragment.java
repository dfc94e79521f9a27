package com.bellenix.xunai.base;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; the layout constructor lets the fragment inflate its own layout.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /** The page is on screen: resumed (the current page of a pager), not hidden, and its host (FragmentHelper) on screen. */
    public boolean isPageVisible() {
        Fragment parent = helper.FragmentHelper.parentOf(this);
        return isResumed() && !isHidden() && (!(parent instanceof BaseFragment) || ((BaseFragment) parent).isPageVisible());
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    /** The activity shows or hides this page (tab switches). */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
            onHide();
        } else {
            onVisible();
            onShow();
        }
    }

    /** The fragment has left the screen. */
    public void onInvisible() {
    }

    /** Shown again by its host; the page's own reaction is onShown. */
    public void onShow() {
        onShown();
    }

    /** Hidden by its host; the page's own reaction is onHidden. */
    public void onHide() {
        onHidden();
    }

    public void onShown() {
    }

    public void onHidden() {
    }

    /** The host lets go of what the page holds (players, pictures) after a long absence. */
    public void onRelease() {
    }

    /** Back to the top of the page's list. */
    public void scrollToTop() {
    }

    /** Loads the page's data: from the start when refreshing. */
    public void loadData(boolean isRefresh) {
    }

    public BaseFragment() {
        super();
    }

    public BaseFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * A pager shows its current page RESUMED and the others only STARTED, so resuming is when a
     * fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    /** The fragment has become visible. */
    public void onVisible() {
    }

    /** Loads the fragment's data again. */
    public void reloadDatas() {
    }

    /** The owner asks for fresh data. */
    public void refresh() {
        reloadDatas();
    }
}
