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
}
