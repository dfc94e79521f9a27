/*
 * Fixes DevkitRecyclerView's row holder type to BaseViewHolder and leaves only the item type T
 * open. The attrs constructor is the one layout inflation uses; both only pass through to the
 * parent.
 */
package com.bellenix.xunai.utils.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseViewHolder;
import com.whodm.devkit.recyclerview.DevkitRecyclerView;

/** The app's list: a DevkitRecyclerView of BaseViewHolder rows. */
public class HuaHuoRecyclerView<T> extends DevkitRecyclerView<T, BaseViewHolder> {
    public HuaHuoRecyclerView(Context context) {
        super(context);
    }

    public HuaHuoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
