/*
 * Abstract data binding for the video-match floating button, holding its avatar, SVGA wave
 * animation and match label. The subclass finds the views and passes them to the constructor.
 * inflate goes through the library with the default binding component.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.bellenix.xunai.view.RoundedImageView;
import com.njct.tcthl.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 视频速配悬浮按钮 view_videomatch_float
 */
public abstract class ViewVideomatchFloatBinding extends ViewDataBinding {
    @NonNull
    public final RoundedImageView ivAvatar;

    @NonNull
    public final SVGAImageView svgaWave;

    @NonNull
    public final TextView tvMatch;

    /**
     * The subclass passes in views it has already looked up; localFieldCount is the number of
     * observable fields the layout watches.
     */
    protected ViewVideomatchFloatBinding(Object bindingComponent, View root, int localFieldCount, RoundedImageView ivAvatar, SVGAImageView svgaWave, TextView tvMatch) {
        super(bindingComponent, root, localFieldCount);
        this.ivAvatar = ivAvatar;
        this.svgaWave = svgaWave;
        this.tvMatch = tvMatch;
    }

    @NonNull
    public static ViewVideomatchFloatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The library inflates layout view_videomatch_float and returns the binding registered for
        // it, with the same attach rules as LayoutInflater.inflate.
        return ViewDataBinding.inflateInternal(inflater, R.layout.view_videomatch_float, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
