// Stands in for BRVAH 2.x com.chad.library.adapter.base.listener.OnItemClickListener (its SimpleClickListener touch listener).
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Added to a RecyclerView with addOnItemTouchListener: a single tap on a row reports that row's
 * adapter, view and position to onSimpleItemClick.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent event) {
                            View child = rv.findChildViewUnder(event.getX(), event.getY());
                            if (child == null) {
                                return false;
                            }
                            // The adapter position is reported as it is, whereas BRVAH's
                            // SimpleClickListener subtracts the header count and ignores taps on
                            // header and footer rows.
                            int position = rv.getChildAdapterPosition(child);
                            RecyclerView.Adapter<?> adapter = rv.getAdapter();
                            if (position == RecyclerView.NO_POSITION
                                    || !(adapter instanceof BaseQuickAdapter)) {
                                return false;
                            }
                            onSimpleItemClick((BaseQuickAdapter) adapter, child, position);
                            return true;
                        }
                    });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
