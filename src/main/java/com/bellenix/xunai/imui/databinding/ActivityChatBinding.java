/*
 * View binding for the imui_activity_chat layout. inflate turns the layout into views, and bind
 * looks up each child by id and keeps it in a public final field, with the root cast to
 * FrameLayout. A caller typically inflates, passes getRoot() to setContentView, and then reaches
 * the input layout and the containers through the fields. bind takes every field straight from
 * findViewById.
 */
package com.bellenix.xunai.imui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.bellenix.xunai.imui.ui.chat.layout.input.InputLayout2;
import com.njct.tcthl.R;

/**
 * The chat page imui_activity_chat: top bar row, content, charge-VIP tip, input and the overlay containers.
 */
public final class ActivityChatBinding implements ViewBinding {

    /**
     * The inflated root, exposed only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout chatRoot;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final FrameLayout sidePanelContainer;

    @NonNull
    public final LinearLayout chargeVipTipsLayout;

    @NonNull
    public final ImageView chargeVipTipsClose;

    @NonNull
    public final TextView chargeVipTipsButton;

    @NonNull
    public final InputLayout2 inputLayout;

    @NonNull
    public final FrameLayout bottomPanelContainer;

    @NonNull
    public final FrameLayout tipsContainer;

    /**
     * Private: instances come only from bind, which supplies every view.
     */
    private ActivityChatBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout chatRoot, @NonNull FrameLayout contentContainer, @NonNull FrameLayout sidePanelContainer, @NonNull LinearLayout chargeVipTipsLayout, @NonNull ImageView chargeVipTipsClose, @NonNull TextView chargeVipTipsButton, @NonNull InputLayout2 inputLayout, @NonNull FrameLayout bottomPanelContainer, @NonNull FrameLayout tipsContainer) {
        this.rootView = rootView;
        this.chatRoot = chatRoot;
        this.contentContainer = contentContainer;
        this.sidePanelContainer = sidePanelContainer;
        this.chargeVipTipsLayout = chargeVipTipsLayout;
        this.chargeVipTipsClose = chargeVipTipsClose;
        this.chargeVipTipsButton = chargeVipTipsButton;
        this.inputLayout = inputLayout;
        this.bottomPanelContainer = bottomPanelContainer;
        this.tipsContainer = tipsContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout_ attributes on the layout's root are not applied, which suits
        // setContentView since it supplies its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater uses parent only for layout params and never attaches. The addView below
        // does the attaching, so attachToParent set to true needs a non-null parent.
        View view = inflater.inflate(R.layout.imui_activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ActivityChatBinding bind(@NonNull View rootView) {
        LinearLayout chatRoot = rootView.findViewById(R.id.chat_root);
        FrameLayout contentContainer = rootView.findViewById(R.id.content_container);
        FrameLayout sidePanelContainer = rootView.findViewById(R.id.side_panel_container);
        LinearLayout chargeVipTipsLayout = rootView.findViewById(R.id.charge_vip_tips_layout);
        ImageView chargeVipTipsClose = rootView.findViewById(R.id.charge_vip_tips_close);
        TextView chargeVipTipsButton = rootView.findViewById(R.id.charge_vip_tips_button);
        // InputLayout2 is a custom view, so this returns the instance the layout inflated, already
        // set up by its init block.
        InputLayout2 inputLayout = rootView.findViewById(R.id.input_layout);
        FrameLayout bottomPanelContainer = rootView.findViewById(R.id.bottom_panel_container);
        FrameLayout tipsContainer = rootView.findViewById(R.id.tips_container);
        // The argument order matches the private constructor.
        return new ActivityChatBinding((FrameLayout) rootView, chatRoot, contentContainer, sidePanelContainer, chargeVipTipsLayout, chargeVipTipsClose, chargeVipTipsButton, inputLayout, bottomPanelContainer, tipsContainer);
    }
}
