/*
 * A layout manager whose smoothScrollToPosition uses a scroller with a fixed time per pixel
 * instead of the default speed.
 */
package com.bellenix.xunai.function.home.inviteprofit

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** A linear list whose smooth scrolls crawl (a slow, steady broadcast), at about 20 dp a second. */
class SmoothScrollManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            // Returns milliseconds per pixel. 50 divided by density gives 50 ms per dp; at density
            // 3, one pixel takes about 16.7 ms. One second therefore covers 20 dp.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float = 50f / displayMetrics.density
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
