/*
 * Binds the quick reply naming layout: a LinearLayout root holding a commit button, an edit text,
 * a close icon, a count label and a title. inflate creates the tree unattached, attaches it if
 * asked, then calls bind. bind looks up the five children in a fixed order and builds the binding
 * only when all are found. Otherwise it throws a NullPointerException naming the first id that was
 * missing.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.njct.tcthl.R;

/**
 * 快捷回复-命名界面 LayoutNameQuickReplyBinding.
 */
public final class LayoutNameQuickReplyBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatButton btnCommit;

    @NonNull
    public final AppCompatEditText etContent;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final TextView tvCount;

    @NonNull
    public final TextView tvTitle;

    private LayoutNameQuickReplyBinding(
            @NonNull LinearLayout root,
            @NonNull AppCompatButton btnCommit,
            @NonNull AppCompatEditText etContent,
            @NonNull ImageView ivClose,
            @NonNull TextView tvCount,
            @NonNull TextView tvTitle
    ) {
        this.root = root;
        this.btnCommit = btnCommit;
        this.etContent = etContent;
        this.ivClose = ivClose;
        this.tvCount = tvCount;
        this.tvTitle = tvTitle;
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
    public static LayoutNameQuickReplyBinding bind(@NonNull View view) {
        int id;
        // All five lookups share this labeled block. The first null breaks out with id set to that
        // view's id, so later lookups never run.
        missingId:
        {
            // Lookups run in this order: btn_commit, et_content, iv_close, tv_count, tv_title. If
            // btn_commit and tv_title are both absent, only btn_commit is reported.
            id = R.id.btn_commit;
            AppCompatButton btnCommit = ViewBindings.findChildViewById(view, id);
            if (btnCommit == null) {
                break missingId;
            }

            id = R.id.et_content;
            // findChildViewById returns the view already cast to the declared type. A view with
            // this id of another type fails with ClassCastException rather than the missing-id
            // error.
            AppCompatEditText etContent = ViewBindings.findChildViewById(view, id);
            if (etContent == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(view, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(view, id);
            if (tvCount == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed. The root must be a LinearLayout or this
            // cast throws.
            return new LayoutNameQuickReplyBinding((LinearLayout) view, btnCommit, etContent,
                    ivClose, tvCount, tvTitle);
        }
        // getResourceName turns the failing numeric id back into its name for the message. An id
        // with no matching resource makes this call throw instead.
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
    public static LayoutNameQuickReplyBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachParent
    ) {
        // parent supplies layout params even though attachToRoot is false. When attachParent is
        // true, parent is used directly and must be non-null.
        View view = inflater.inflate(R.layout.layout_name_quick_reply, parent, false);
        if (attachParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
