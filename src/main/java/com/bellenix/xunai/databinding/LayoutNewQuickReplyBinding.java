/*
 * Binds the quick reply screen layout: a LinearLayout root with a next button, a fragment
 * container, a close icon, a TabLayout and a skip label. inflate builds the tree unattached,
 * attaches it when asked and calls bind. bind resolves the five children in a fixed order and
 * throws a NullPointerException naming the first one missing. Callers reach the children only
 * through the returned binding's public fields.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.njct.tcthl.R;

/**
 * 快捷回复 LayoutNewQuickReplyBinding.
 */
public final class LayoutNewQuickReplyBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatButton btnNext;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView tvSkip;

    private LayoutNewQuickReplyBinding(
            @NonNull LinearLayout root,
            @NonNull AppCompatButton btnNext,
            @NonNull FragmentContainerView fragmentContainer,
            @NonNull ImageView ivClose,
            @NonNull TabLayout tabLayout,
            @NonNull TextView tvSkip
    ) {
        this.root = root;
        this.btnNext = btnNext;
        this.fragmentContainer = fragmentContainer;
        this.ivClose = ivClose;
        this.tabLayout = tabLayout;
        this.tvSkip = tvSkip;
    }

    /**
     * getRoot
     *
     * @return 根视图
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * bind
     *
     * @param view 视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutNewQuickReplyBinding bind(@NonNull View view) {
        int id;
        // Every failed lookup breaks to the same error path. Which id is reported depends only on
        // the order of the checks below.
        missingId:
        {
            id = R.id.btn_next;
            AppCompatButton btnNext = ViewBindings.findChildViewById(view, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            // The container is returned as a view reference only. Nothing here adds or manages the
            // fragment it will host.
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(view, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(view, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tabLayout;
            // This id is camelCase, tabLayout, unlike the snake_case ids around it. The lookup and
            // the reported name use it as written.
            TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.tv_skip;
            TextView tvSkip = ViewBindings.findChildViewById(view, id);
            if (tvSkip == null) {
                break missingId;
            }

            // Only reached when all five views exist. The root must be a LinearLayout or this cast
            // throws.
            return new LayoutNewQuickReplyBinding((LinearLayout) view, btnNext, fragmentContainer,
                    ivClose, tabLayout, tvSkip);
        }
        // id still holds the value from the step that broke out, so the message names exactly that
        // view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate
     *
     * @param inflater   映射器
     * @param parent     父视图
     * @param attachParent 附加父视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutNewQuickReplyBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachParent
    ) {
        // Inflated with attachToRoot false so that attaching happens only through the addView call
        // below. parent must be non-null when attachParent is true.
        View view = inflater.inflate(R.layout.layout_new_quick_reply, parent, false);
        if (attachParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
