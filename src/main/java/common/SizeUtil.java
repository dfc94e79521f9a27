/*
 * Converts dp to whole pixels with the system display density.
 */
package common;

import android.content.res.Resources;

/** Sizes in dp turned into pixels of this screen. */
public final class SizeUtil {
    private SizeUtil() {
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to nearest for positive values: 10 dp at density
        // 2.75 is 27.5, so 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
