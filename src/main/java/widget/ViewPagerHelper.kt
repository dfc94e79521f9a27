/*
 * Adjusts a ViewPager2 in one call that Java code can make statically.
 */
package widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Common set-up of the app's ViewPager2 pagers: no over-scroll glow at the ends, and the
 * neighbouring pages kept alive so swiping back does not rebuild them.
 */
object ViewPagerHelper {
    @JvmStatic
    fun setup(pager: ViewPager2) {
        (pager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
        pager.offscreenPageLimit = 1
    }
}
