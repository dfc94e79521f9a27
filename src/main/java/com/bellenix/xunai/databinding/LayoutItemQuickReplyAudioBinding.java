/*
 * Binds the quick reply audio card, a LinearLayout holding a VoiceSignView with id voice_sign.
 * inflate builds the tree without attaching it, adds it to the parent if asked, then calls bind.
 * bind looks up the child and returns a binding holding the root and that child. If the child is
 * absent, bind throws rather than return a partial binding.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.njct.tcthl.R;
import com.bellenix.xunai.view.VoiceSignView;

/**
 * 快捷回复-音频卡片 LayoutItemQuickReplyAudioBinding.
 */
public final class LayoutItemQuickReplyAudioBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final VoiceSignView voiceSign;

    private LayoutItemQuickReplyAudioBinding(
            @NonNull LinearLayout root,
            @NonNull VoiceSignView voiceSign
    ) {
        this.root = root;
        this.voiceSign = voiceSign;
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
    public static LayoutItemQuickReplyAudioBinding bind(@NonNull View view) {
        int id;
        // Breaking out of this labeled block skips the return and leaves id holding the lookup
        // that failed. The message below then names that id by its resource name.
        missingId:
        {
            id = R.id.voice_sign;
            VoiceSignView voiceSign = ViewBindings.findChildViewById(view, id);
            if (voiceSign == null) {
                break missingId;
            }

            // The root is cast only after the child is found, so a root that is not a LinearLayout
            // throws ClassCastException here.
            return new LayoutItemQuickReplyAudioBinding((LinearLayout) view, voiceSign);
        }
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
    public static LayoutItemQuickReplyAudioBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachParent
    ) {
        // Passing parent with attachToRoot false still lets the parent supply layout params.
        // Attaching is done by hand afterwards, so parent must be non-null when attachParent is
        // true.
        View view = inflater.inflate(R.layout.layout_item_quick_reply_audio, parent, false);
        if (attachParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
