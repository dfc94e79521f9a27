// Stands in for com.yinglan.shadowimageview.ShadowImageView: a frame around a picture (the library draws a coloured shadow, this one none).
package com.yinglan.shadowimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ShadowImageView extends FrameLayout {

    private final ImageView roundImageView;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library reads its own attributes here (picture source, roundness, shadow colour); this
     * stub ignores them and passes attrs only to FrameLayout.
     */
    public ShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        roundImageView = new ImageView(context);
        roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(roundImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The view that shows the picture. */
    public ImageView getRoundImageView() {
        return roundImageView;
    }
}
