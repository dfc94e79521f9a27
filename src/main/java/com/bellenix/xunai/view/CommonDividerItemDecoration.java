/*
 * Reserves space after every item but the last through getItemOffsets and paints that space from
 * one shared Paint in onDraw, which draws beneath the items. Orientation, colour and thickness are
 * plain fields read on each layout and draw pass, so the setters can change them after
 * construction.
 */
package com.bellenix.xunai.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of the given colour and thickness (px) between a list's rows; orientation 1 is a vertical
 * list (space below each row but the last), 0 a horizontal one (space after each column but the last).
 */
public class CommonDividerItemDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private int size;
    private final Paint paint = new Paint();

    /** A vertical list's divider, drawn once a colour and height are set. */
    public CommonDividerItemDecoration() {
        // Colour 0 has alpha 0, so onDraw returns at once. Size 0 reserves no space, so this
        // divider is invisible until both setters are used.
        this(1, 0, 0);
    }

    public CommonDividerItemDecoration(int orientation, int color, int size) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION comes back for a view that is no longer bound to the adapter. Comparing
        // against itemCount - 1 gives no gap to the last item, e.g. position 9 of a 10-item list.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return;
        }
        if (orientation == 1) {
            outRect.bottom = size;
        } else {
            outRect.right = size;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        // Walks the attached children rather than adapter positions. Each rectangle starts at the
        // child's current edge and is exactly size pixels deep, so it moves with the child while
        // the list scrolls.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            if (orientation == 1) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    public void setDividerHeight(int size) {
        this.size = size;
    }
}
