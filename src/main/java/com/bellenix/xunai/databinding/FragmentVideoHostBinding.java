/*
 * Holds the video host layout's root together with its tab strip, pager and goddess_entry view,
 * each found once by findViewById in the constructor. No presence check is made, so a field is
 * null when the layout lacks that id. The root is kept as a plain View.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.njct.tcthl.R;

/**
 * 视频秀主页 fragment_video_host
 */
public final class FragmentVideoHostBinding implements ViewBinding {
    @NonNull
    private final View root;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 vp;
    @NonNull
    public final View goddessEntry;

    /**
     * Private and reached only from inflate; there is no bind entry that wraps an existing view.
     */
    private FragmentVideoHostBinding(@NonNull View root) {
        this.root = root;
        this.tabLayout = root.findViewById(R.id.tab_layout);
        this.vp = root.findViewById(R.id.vp);
        this.goddessEntry = root.findViewById(R.id.goddess_entry);
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static FragmentVideoHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_video_host, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new FragmentVideoHostBinding(view);
    }
}
