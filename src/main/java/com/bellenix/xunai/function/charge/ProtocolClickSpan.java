/*
 * A clickable span that opens its url in WebviewActivity from the fragment's context, and paints
 * itself in the given colour without an underline.
 */
package com.bellenix.xunai.function.charge;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bellenix.xunai.function.webview.WebviewActivity;

/**
 * A link in the charge protocol hint: opens the protocol page, drawn in the link colour without underline.
 */
public class ProtocolClickSpan extends ClickableSpan {
    private final String url;
    private final Fragment fragment;
    private final int color;

    public ProtocolClickSpan(String url, Fragment fragment, int color) {
        this.url = url;
        this.fragment = fragment;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // requireContext throws when the fragment is detached, so a tap after detaching, or with
        // no url, does nothing.
        if (fragment.isAdded() && url != null && !url.isEmpty()) {
            WebviewActivity.start(fragment.requireContext(), url);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super sets the default link look first; the colour and underline set after it override
        // that look.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
