/*
 * Registers a page-change callback that logs each selected position with the pager's view id. Each
 * call adds another callback, so tracking one pager twice logs every page twice.
 */
package tracker;

import androidx.viewpager2.widget.ViewPager2;

import log.Logger;

/** Logs the pages a user turns to in a pager. */
public final class ViewPagerTracker {
    private ViewPagerTracker() {
    }

    public static void track(ViewPager2 pager) {
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Logger.log("page " + position + " of " + pager.getId());
            }
        });
    }
}
