/*
 * Base class for a more-action button. It holds an icon resource and the current chat, and its
 * hooks do nothing by default, so a subclass overrides only what it needs. setChatInfo stores the
 * chat and then calls onInputChanged. A tap goes through onAction to onBindChat, with the chat id
 * and the button's index.
 */
package com.bellenix.xunai.imui.ui.chat.layout.inputmore;

import android.view.View;

import androidx.annotation.DrawableRes;

import com.bellenix.xunai.imui.ui.chat.layout.input.ChatInputInfo;

/**
 * One button of the input's more-actions row. InputLayout2 shows its icon, calls onAction when it is
 * tapped and tells it when its view is attached or detached and when the chat changes.
 */
public abstract class InputMoreAction {
    @DrawableRes
    private int iconResId;
    protected ChatInputInfo chatInfo;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(@DrawableRes int resId) {
        iconResId = resId;
    }

    /**
     * Same effect as setIconResId; either one sets the icon that InputLayout2 reads when it builds
     * the row.
     */
    public void setIconRes(@DrawableRes int resId) {
        iconResId = resId;
    }

    public void setChatInfo(ChatInputInfo chatInfo) {
        this.chatInfo = chatInfo;
        // The chat is stored before the hook runs, so onInputChanged can already read chatInfo or
        // getChatId.
        onInputChanged(chatInfo);
    }

    public String getChatId() {
        // Null until a chat has been set.
        return chatInfo == null ? null : chatInfo.getId();
    }

    /** A tap on the button: by default it binds the action to the current chat. */
    public void onAction(String tag, int position) {
        onBindChat(getChatId(), position);
    }

    public void onBindChat(String chatId, int index) {
    }

    public void onViewAttached(View view) {
    }

    public void onViewDetached(View view) {
    }

    public void onInputChanged(ChatInputInfo input) {
    }
}
