/*
 * Binds an already-inflated audio reply references layout whose root is a ConstraintLayout. Only
 * bind is provided, so the caller must inflate or obtain the view first. bind looks up a Barrier,
 * a ScrollView and three TextViews in order. It returns a binding holding them all, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.bellenix.xunai.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.njct.tcthl.R;

/**
 * 语音回复参考 LayoutNewAudioReplyReferencesBinding.
 */
public final class LayoutNewAudioReplyReferencesBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final Barrier barrierTitle;

    @NonNull
    public final ScrollView svContentContainer;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvRefresh;

    @NonNull
    public final TextView tvTitle;

    private LayoutNewAudioReplyReferencesBinding(
            @NonNull ConstraintLayout root,
            @NonNull Barrier barrierTitle,
            @NonNull ScrollView svContentContainer,
            @NonNull TextView tvContent,
            @NonNull TextView tvRefresh,
            @NonNull TextView tvTitle
    ) {
        this.root = root;
        this.barrierTitle = barrierTitle;
        this.svContentContainer = svContentContainer;
        this.tvContent = tvContent;
        this.tvRefresh = tvRefresh;
        this.tvTitle = tvTitle;
    }

    /**
     * getRoot
     *
     * @return 根视图
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * bind
     *
     * @param view 视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutNewAudioReplyReferencesBinding bind(@NonNull View view) {
        int id;
        // A single labeled block covers all five lookups. Any null exits it with id identifying
        // the view that was missing.
        missingId:
        {
            id = R.id.barrier_title;
            // A Barrier is a ConstraintLayout helper but still a View with an id, so it is found
            // the same way as the visible children.
            Barrier barrierTitle = ViewBindings.findChildViewById(view, id);
            if (barrierTitle == null) {
                break missingId;
            }

            id = R.id.sv_content_container;
            // tv_content is looked up separately below, so it is found whether it sits inside this
            // ScrollView or elsewhere under the root.
            ScrollView svContentContainer = ViewBindings.findChildViewById(view, id);
            if (svContentContainer == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(view, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_refresh;
            TextView tvRefresh = ViewBindings.findChildViewById(view, id);
            if (tvRefresh == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Constructed only when every lookup succeeded. The root cast requires the passed view
            // to be a ConstraintLayout.
            return new LayoutNewAudioReplyReferencesBinding((ConstraintLayout) view, barrierTitle,
                    svContentContainer, tvContent, tvRefresh, tvTitle);
        }
        // The id left from the failed step is converted to its resource name. For example, a
        // missing tv_refresh is reported by that name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
