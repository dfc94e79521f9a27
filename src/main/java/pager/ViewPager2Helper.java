/*
 * Turns off the over-scroll glow on a ViewPager2 by reaching its inner scrolling child.
 */
package pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/** The app's pagers: no over-scroll glow at their ends. */
public final class ViewPager2Helper {
    private ViewPager2Helper() {
    }

    public static void setup(ViewPager2 pager) {
        // ViewPager2's child 0 is its internal RecyclerView, which draws the glow; the null check
        // covers a pager that has no child.
        View inner = pager.getChildAt(0);
        if (inner != null) {
            inner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }
}
