/*
 * Changes no behaviour of LinearLayoutManager; its single constructor gives the default vertical,
 * top-to-bottom layout.
 */
package com.bellenix.xunai.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list layout for lists inside a scrolling page. */
public class OffsetLinearLayoutManager extends LinearLayoutManager {
    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }
}
