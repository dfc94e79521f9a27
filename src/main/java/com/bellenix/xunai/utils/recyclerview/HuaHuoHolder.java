/*
 * Adds chainable helpers to BaseViewHolder. Each one finds a child view by id through getView,
 * acts on it and returns the same holder, so a whole row can be bound in one chained expression.
 */
package com.bellenix.xunai.utils.recyclerview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;

import com.chad.library.adapter.base.BaseViewHolder;

import image.ImageLoader;

/** The app's row holder: BaseViewHolder with click and image helpers. */
public class HuaHuoHolder extends BaseViewHolder {
    public HuaHuoHolder(View view) {
        super(view);
    }

    public HuaHuoHolder setClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public HuaHuoHolder loadImage(@IdRes int viewId, String url) {
        // The cast means the id must name an ImageView; any other view type throws
        // ClassCastException before the loader is called.
        ImageLoader.load(url, (ImageView) getView(viewId));
        return this;
    }

    public HuaHuoHolder setText(@IdRes int viewId, int stringRes) {
        setText(viewId, itemView.getContext().getString(stringRes));
        return this;
    }
}
