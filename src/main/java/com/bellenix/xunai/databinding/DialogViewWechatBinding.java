/*
 * Gives typed access to the bottom dialog for viewing a WeChat account: a title, an empty-state
 * layout, the account layout, the account text and a help text, under a LinearLayout root. inflate
 * reads the layout detached, adds it to a parent only when asked, and passes it to bind. bind
 * finds the five children by id and hands them to the private constructor, which stores them. The
 * binding keeps only these references.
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
import com.njct.tcthl.R;

/**
 * 查看微信底部弹窗 dialog_view_wechat
 */
public final class DialogViewWechatBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    /**
     * Container shown when no account is available; it sits alongside layoutWechat, and the caller
     * decides which of the two is visible.
     */
    @NonNull
    public final LinearLayout layoutEmpty;

    @NonNull
    public final LinearLayout layoutWechat;

    @NonNull
    public final TextView tvWechatAccount;

    @NonNull
    public final TextView tvHelp;

    /**
     * Private, so every instance is built by bind.
     */
    private DialogViewWechatBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutWechat, @NonNull TextView tvWechatAccount, @NonNull TextView tvHelp) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.layoutEmpty = layoutEmpty;
        this.layoutWechat = layoutWechat;
        this.tvWechatAccount = tvWechatAccount;
        this.tvHelp = tvHelp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogViewWechatBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to passing no parent and no attach, so the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogViewWechatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot true would return the parent, not this layout's root. Adding
        // the view afterwards keeps bind's argument the root in both cases. A null parent with
        // attachToParent true fails at addView.
        View view = inflater.inflate(R.layout.dialog_view_wechat, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DialogViewWechatBinding bind(@NonNull View rootView) {
        // Lookups search the tree below rootView by id.
        TextView tvTitle = rootView.findViewById(R.id.tv_title);
        LinearLayout layoutEmpty = rootView.findViewById(R.id.layout_empty);
        LinearLayout layoutWechat = rootView.findViewById(R.id.layout_wechat);
        TextView tvWechatAccount = rootView.findViewById(R.id.tv_wechat_account);
        TextView tvHelp = rootView.findViewById(R.id.tv_help);
        // The cast needs the layout's root to be a LinearLayout.
        return new DialogViewWechatBinding((LinearLayout) rootView, tvTitle, layoutEmpty, layoutWechat, tvWechatAccount, tvHelp);
    }
}
