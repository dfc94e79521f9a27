package com.bellenix.xunai.base;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; the layout constructor lets the fragment inflate its own layout.
 */
public class BaseFragment extends Fragment {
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
