/*
 * A LinearLayoutManager whose vertical scrolling stays off until setVerticalScrollEnabled(true),
 * and whose smooth-scroll speed is tied to the height of a reply row.
 */
package com.bellenix.xunai.function.square.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.njct.tcthl.R;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    /**
     * The reply height plus its margin in pixels, read once in the constructor.
     */
    private int replyHeightPx;

    private boolean verticalScrollEnabled = false;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
        measureReplyHeight(context);
    }

    private void measureReplyHeight(Context context) {
        replyHeightPx = context.getResources().getDimensionPixelOffset(R.dimen.square_reply_height) +
                context.getResources().getDimensionPixelOffset(R.dimen.square_reply_margin);
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        this.verticalScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // While this is false, user drags cannot scroll, and LinearSmoothScroller computes zero
        // vertical distance, so smoothScrollToPosition does not move the list either.
        return verticalScrollEnabled;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. With a reply height plus margin of 72px at 480 dpi this
                // is 144/480 = 0.3, so 1000px takes 300ms, and a taller reply row scrolls more
                // slowly.
                return (replyHeightPx * 2.0F / displayMetrics.densityDpi);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
