/*
 * Passes its three constructor arguments straight to AppCompatImageView. It has no other
 * constructor and keeps no state of its own.
 */
package com.bellenix.module_base.imageLoader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The base module's ImageView that images are loaded into (RoundedImageView builds on it). Image
 * loads are tied to the view's window by the image loader itself, so nothing is added here.
 */
public class LifeCallBackImageView extends AppCompatImageView {

    public LifeCallBackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
