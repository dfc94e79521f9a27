/*
 * Converts both margins from dp to pixels once, in the constructor, and then gives every item the
 * same four offsets on each layout.
 */
package com.bellenix.xunai.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

/** Gives each item half the horizontal and vertical margins (dp) on each side, so neighbours are one margin apart. */
public class CommonMarginDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public CommonMarginDecoration(int horizontalDp, int verticalDp) {
        horizontal = DensityUtil.dp2px(horizontalDp);
        vertical = DensityUtil.dp2px(verticalDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Integer halving drops an odd pixel. A 9 px margin gives 4 on each side, so neighbours
        // end up 8 px apart and the outer edges get 4.
        outRect.set(horizontal / 2, vertical / 2, horizontal / 2, vertical / 2);
    }
}
