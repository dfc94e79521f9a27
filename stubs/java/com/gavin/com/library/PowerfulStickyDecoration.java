// Stands in for com.gavin.com.library.PowerfulStickyDecoration (StickyDecoration): group header views above each group, the current one stuck to the top.
package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gavin.com.library.listener.PowerGroupListener;

/**
 * A row whose group name differs from the row before it starts a group and gets groupHeight of
 * space above it, where that group's view is drawn. The group of the top row stays drawn at the
 * top until the next group's header pushes it up.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private final PowerGroupListener listener;
    private final int groupHeight;
    private final Paint backgroundPaint = new Paint();
    private final SparseArray<View> viewCache = new SparseArray<>();

    private PowerfulStickyDecoration(PowerGroupListener listener, int groupHeight, int groupBackground) {
        this.listener = listener;
        this.groupHeight = groupHeight;
        backgroundPaint.setColor(groupBackground);
    }

    /** Drops the built header views, so they are built again from the listener. */
    public void clearCache() {
        viewCache.clear();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || listener.getGroupName(position) == null) {
                continue;
            }
            int bottom;
            if (i == 0) {
                bottom = Math.max(groupHeight, child.getTop());
                int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                if (position + 1 < itemCount && isFirstInGroup(position + 1) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
            } else if (isFirstInGroup(position)) {
                bottom = child.getTop();
            } else {
                continue;
            }
            drawGroup(c, position, left, right, bottom);
        }
    }

    private void drawGroup(Canvas c, int position, int left, int right, int bottom) {
        int top = bottom - groupHeight;
        c.drawRect(left, top, right, bottom, backgroundPaint);
        View view = groupView(position, right - left);
        if (view == null) {
            return;
        }
        c.save();
        c.translate(left, top);
        view.draw(c);
        c.restore();
    }

    private View groupView(int position, int width) {
        View view = viewCache.get(position);
        if (view == null) {
            view = listener.getGroupView(position);
            if (view == null) {
                return null;
            }
            viewCache.put(position, view);
        }
        if (view.getWidth() != width || view.getHeight() != groupHeight) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, groupHeight);
        }
        return view;
    }

    private boolean isFirstInGroup(int position) {
        if (position == 0) {
            return listener.getGroupName(0) != null;
        }
        String name = listener.getGroupName(position);
        return name != null && !name.equals(listener.getGroupName(position - 1));
    }

    public static class Builder {

        private final PowerGroupListener listener;
        private int groupHeight = 120;
        private int groupBackground = 0xFF48BDFF;

        private Builder(PowerGroupListener listener) {
            this.listener = listener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            this.groupBackground = color;
            return this;
        }

        public Builder setGroupHeight(int height) {
            this.groupHeight = height;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(listener, groupHeight, groupBackground);
        }
    }
}
