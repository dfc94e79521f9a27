/*
 * Gives typed access to the text reply panel's input field and count label. inflate inflates the
 * layout detached, attaches it to the parent by hand when asked, then calls bind. Both entry
 * points therefore share bind's lookups and its failure on an absent id.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.njct.tcthl.R;

/**
 * 文字回复面板 fragment_new_text_reply.
 */
public final class FragmentNewTextReplyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * findChildViewById's result is cast on assignment, so the layout's widget must be an
     * AppCompatEditText or a subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final AppCompatEditText etContent;

    @NonNull
    public final TextView tvCount;

    private FragmentNewTextReplyBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText etContent,
                                        @NonNull TextView tvCount) {
        this.rootView = rootView;
        this.etContent = etContent;
        this.tvCount = tvCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNewTextReplyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent only lends layout params; addView below needs it non-null when attachToParent
        // is true.
        View view = inflater.inflate(R.layout.fragment_new_text_reply, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentNewTextReplyBinding bind(@NonNull View view) {
        int id;
        // Lookups run in order, et_content then tv_count; if both are missing, only et_content is
        // named.
        missingId:
        {
            id = R.id.et_content;
            AppCompatEditText etContent = ViewBindings.findChildViewById(view, id);
            if (etContent == null) {
                break missingId;
            }
            id = R.id.tv_count;
            TextView tvCount = ViewBindings.findChildViewById(view, id);
            if (tvCount == null) {
                break missingId;
            }
            return new FragmentNewTextReplyBinding((LinearLayout) view, etContent, tvCount);
        }
        // Resolves the numeric id to its resource name for the exception text.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
