/*
 * Gives typed access to a layout whose root view is itself a VoiceSignView, used as the voice
 * signature on the user info card. inflate builds the view from the layout resource and hands it
 * to bind. bind checks the view is non-null and casts it. The same instance is stored as both root
 * and voiceSign, so the two fields always refer to one view.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.njct.tcthl.R;
import com.bellenix.xunai.view.VoiceSignView;

import java.util.Objects;

/**
 * 个签 LayoutImUserInfoCardVoiceSignBinding.
 */
public final class LayoutImUserInfoCardVoiceSignBinding implements ViewBinding {

    @NonNull
    private final VoiceSignView root;

    @NonNull
    public final VoiceSignView voiceSign;

    private LayoutImUserInfoCardVoiceSignBinding(
            @NonNull VoiceSignView root,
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
    public VoiceSignView getRoot() {
        return root;
    }

    /**
     * bind
     *
     * @param view 视图
     * @return 绑定实例
     */
    @NonNull
    public static LayoutImUserInfoCardVoiceSignBinding bind(@NonNull View view) {
        // A null view fails here with a message naming rootView, before the cast is tried.
        Objects.requireNonNull(view, "rootView");
        // No child lookup happens. The passed view must itself be a VoiceSignView, otherwise this
        // cast throws ClassCastException.
        VoiceSignView voiceSign = (VoiceSignView) view;
        return new LayoutImUserInfoCardVoiceSignBinding(
                voiceSign,
                voiceSign
        );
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
    public static LayoutImUserInfoCardVoiceSignBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachParent
    ) {
        View view = inflater.inflate(R.layout.layout_im_user_info_card_voice_sign, parent, false);
        if (attachParent) {
            // The view was inflated unattached, so it joins the parent only here. parent must be
            // non-null whenever attachParent is true.
            parent.addView(view);
        }
        return bind(view);
    }
}
