/*
 * Wraps GridLayoutManager so that an IndexOutOfBoundsException thrown during a layout pass is
 * caught and printed instead of crashing the app. All other layout work, and every other
 * exception, passes through to the parent unchanged.
 */
package com.bellenix.xunai.function.videoshow.view

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A grid that survives a data change racing a layout pass (the list is replaced while it scrolls). */
class CustomGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}
