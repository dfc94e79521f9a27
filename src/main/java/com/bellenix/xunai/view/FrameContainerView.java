/*
 * Adds a full-size ImageView, hidden at first, alongside whatever children the layout inflates.
 * setAvatarBorder shows that view and loads the border image into it, or hides it when the source
 * is null or empty.
 */
package com.bellenix.xunai.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import image.ImageLoader;

/** An avatar's frame: the avatar inside, the user's avatar border drawn over it when there is one. */
public class FrameContainerView extends FrameLayout {
    private final ImageView borderView;

    public FrameContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderView = new ImageView(context);
        borderView.setVisibility(GONE);
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAvatarBorder(String borderSrc) {
        if (TextUtils.isEmpty(borderSrc)) {
            borderView.setVisibility(GONE);
        } else {
            borderView.setVisibility(VISIBLE);
            // Inflated children are added after the constructor has added the border view.
            // bringToFront therefore moves the border back above the avatar before it is shown.
            borderView.bringToFront();
            ImageLoader.load(borderSrc, borderView);
        }
    }
}
