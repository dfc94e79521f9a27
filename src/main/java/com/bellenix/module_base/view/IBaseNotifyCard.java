/*
 * Is abstract because ViewGroup leaves onLayout abstract. A subclass must place its children and
 * can only call the three-argument constructor.
 */
package com.bellenix.module_base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/** A card that floats over the screen in front (see FloatCardManager); subclasses lay out their content. */
public abstract class IBaseNotifyCard extends ViewGroup {
    public IBaseNotifyCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
