/*
 * Binds the quick reply text card: a LinearLayout root containing a TextView with id tv_content.
 * inflate creates the views unattached, attaches them to parent on request, then calls bind. bind
 * locates tv_content and stores it beside the root. When the TextView is missing, bind throws a
 * NullPointerException whose message carries the resource name of the id it looked for.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.njct.tcthl.R;

/**
 * 快捷回复-文字卡片 LayoutItemQuickReplyTextBinding.
 */
public final class LayoutItemQuickReplyTextBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView tvContent;

    private LayoutItemQuickReplyTextBinding(
            @NonNull LinearLayout root,
            @NonNull TextView tvContent
    ) {
        this.root = root;
        this.tvContent = tvContent;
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
     * @param view 对应视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutItemQuickReplyTextBinding bind(@NonNull View view) {
        int id;
        // The labeled block gives a single exit for failure. Any null lookup breaks here with id
        // set to the missing view's id, and the throw below reports it.
        missingId:
        {
            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(view, id);
            if (tvContent == null) {
                break missingId;
            }

            // Reached only when tv_content was found. The root cast to LinearLayout throws
            // ClassCastException if the layout root has another type.
            return new LayoutItemQuickReplyTextBinding((LinearLayout) view, tvContent);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate
     *
     * @param inflater   映射器
     * @param parent     父视图
     * @param attachToParent 是否附加到父视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutItemQuickReplyTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View view = inflater.inflate(R.layout.layout_item_quick_reply_text, parent, false);
        if (attachToParent) {
            // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
            // When false, the caller owns attaching the returned root.
            parent.addView(view);
        }
        return bind(view);
    }
}
