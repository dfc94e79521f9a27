/*
 * Draws page dots for a ViewPager. setViewPager makes this view the pager's page-change listener
 * and takes its current page, and onPageSelected then moves the filled dot. onDraw reads the page
 * count from the adapter on every draw. Nothing is drawn when there is no pager or no adapter, or
 * when there are fewer than two pages.
 */
package com.bellenix.xunai.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/** A row of dots under a pager, one a page; the current page's dot is filled white. */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp in pixels, so at density 2 it is 6px.
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    /** Back to the first page, as for a new list. */
    public void reset() {
        current = 0;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager first, so swapping pagers never leaves two pagers moving the
        // same dot.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        invalidate();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count <= 1) {
            return;
        }
        float gap = radius * 3;
        // Centres the row, with dot centres 3 radii apart. For radius 6, 4 pages and width 200,
        // gap is 18 and the row spans 54, so the first centre sits at (200 - 54) / 2 = 73.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // The current dot is opaque white; the others are the same white at half alpha.
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
