/*
 * Binds the views of the gift dialog layout. inflate builds the view tree from
 * R.layout.fragment_gifts_dialog and passes its top view to the private constructor. The
 * constructor looks up each child once by id and keeps it in a final field, so callers reach these
 * views through the binding without calling findViewById again. getRoot hands back the top
 * FrameLayout, for example to return from a fragment's view creation.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.bellenix.xunai.function.charge.ChargeActivityView;
import com.bellenix.xunai.view.RepeatSendButton;
import com.bellenix.xunai.view.tab.PagerSlidingTabStrip;
import com.njct.tcthl.R;

/**
 * Binding of fragment_gifts_dialog.xml.
 */
public final class FragmentGiftsDialogBinding implements ViewBinding {

    /**
     * The top view of the inflated layout. The constructor sets it before any lookup, and getRoot
     * returns it.
     */
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final FrameLayout animContainer;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FrameLayout helpContainer;

    @NonNull
    public final LinearLayout sceneExtraLayout;

    @NonNull
    public final ChargeActivityView chargeView1;

    @NonNull
    public final TextView noUserLayout;

    @NonNull
    public final LinearLayout userTitleLayout;

    @NonNull
    public final RecyclerView rvGiftUsers;

    @NonNull
    public final LinearLayout userExtraLayout;

    @NonNull
    public final TextView tvSelectAll;

    @NonNull
    public final LinearLayout tabContainer;

    @NonNull
    public final PagerSlidingTabStrip tabStrip;

    @NonNull
    public final TextView bagTipsView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ViewPager viewPager;

    @NonNull
    public final ChargeActivityView chargeView2;

    @NonNull
    public final TextView tvGold;

    @NonNull
    public final TextView tvCharge;

    @NonNull
    public final LinearLayout giveLayout;

    @NonNull
    public final TextView tvGiftCount;

    @NonNull
    public final TextView tvGive;

    @NonNull
    public final RepeatSendButton rsbGiveGift;

    /**
     * Only inflate calls this constructor, so every instance wraps a freshly inflated layout.
     */
    private FragmentGiftsDialogBinding(@NonNull FrameLayout root) {
        this.root = root;
        animContainer = root.findViewById(R.id.animContainer);
        contentLayout = root.findViewById(R.id.contentLayout);
        helpContainer = root.findViewById(R.id.helpContainer);
        sceneExtraLayout = root.findViewById(R.id.sceneExtraLayout);
        chargeView1 = root.findViewById(R.id.chargeView1);
        // The field name differs from the id here: noUserLayout holds the TextView whose id is
        // tvNoUser, so search the layout for tvNoUser.
        noUserLayout = root.findViewById(R.id.tvNoUser);
        userTitleLayout = root.findViewById(R.id.userTitleLayout);
        rvGiftUsers = root.findViewById(R.id.rvGiftUsers);
        userExtraLayout = root.findViewById(R.id.userExtraLayout);
        tvSelectAll = root.findViewById(R.id.tvSelectAll);
        tabContainer = root.findViewById(R.id.tabContainer);
        tabStrip = root.findViewById(R.id.tabStrip);
        bagTipsView = root.findViewById(R.id.bagTipsView);
        tvTitle = root.findViewById(R.id.tvTitle);
        viewPager = root.findViewById(R.id.viewPager);
        chargeView2 = root.findViewById(R.id.chargeView2);
        tvGold = root.findViewById(R.id.tvGold);
        tvCharge = root.findViewById(R.id.tvCharge);
        giveLayout = root.findViewById(R.id.giveLayout);
        tvGiftCount = root.findViewById(R.id.tvGiftCount);
        tvGive = root.findViewById(R.id.tvGive);
        rsbGiveGift = root.findViewById(R.id.rsbGiveGift);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentGiftsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching it, so inflate returns the layout's own root
        // and not parent. parent still supplies the layout params. The view is added to parent
        // afterwards only when attachToParent is true, so that case needs a non-null parent.
        View view = inflater.inflate(R.layout.fragment_gifts_dialog, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The cast holds only while the layout's top element is a FrameLayout. A different root
        // type would throw a ClassCastException here.
        return new FragmentGiftsDialogBinding((FrameLayout) view);
    }
}
