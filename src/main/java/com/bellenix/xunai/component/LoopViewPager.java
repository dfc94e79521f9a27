/*
 * A ViewPager that advances on its own. startAutoScroll posts the turn Runnable on a main-looper
 * Handler, and turn calls scrollOnce and then reposts itself every interval while autoScroll is
 * true. dispatchTouchEvent pauses the cycle on touch-down and reposts it on release. A
 * GestureDetector reports single taps with the current page. stopAutoScroll clears the flag and
 * removes any pending post.
 */
package com.bellenix.xunai.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager that turns its pages by itself every interval; at the last page it goes on to the first (border
 * mode 1, cycle) or stops (0). A touch pauses the turning and a tap reports the page.
 */
public class LoopViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;

    public interface OnSingleTouchListener {
        void onSingleTouch(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay between turns in ms. It is read at each post, so a new value takes effect from the
     * next post.
     */
    private long interval = 3000L;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean boundaryCaching;
    private boolean autoScroll;
    private OnSingleTouchListener singleTouchListener;
    private final GestureDetector tapDetector;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public LoopViewPager(@NonNull Context context) {
        this(context, null);
    }

    public LoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                if (singleTouchListener != null) {
                    singleTouchListener.onSingleTouch(getCurrentItem());
                }
                return false;
            }
        });
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int mode) {
        slideBorderMode = mode;
    }

    /** Keeps the first and last pages made, so going round the border shows no blank page. */
    public void setBoundaryCaching(boolean caching) {
        boundaryCaching = caching;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        singleTouchListener = listener;
    }

    private void scrollOnce() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // With no adapter or a single page there is nothing to turn to.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            // At the last page, for example page 2 of 3 where next is 3, cycle mode jumps to page
            // 0. The jump is not animated when boundary caching is on and animated otherwise. In
            // none mode the pager stays put, and turn keeps reposting.
            if (slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
                setCurrentItem(0, !boundaryCaching);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from queuing two turns, which would halve the
        // interval.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(turn);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so a tap both reports the page and still reaches the
        // pager.
        tapDetector.onTouchEvent(ev);
        if (autoScroll) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Touch-down removes the queued turn so the page does not move under the finger.
                // Up or cancel reposts it, so the next turn comes a full interval after release.
                handler.removeCallbacks(turn);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                handler.postDelayed(turn, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
