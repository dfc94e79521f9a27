/*
 * Reads the system resources' display metrics, not an activity's, so values ignore window size and
 * per-app overrides. screenWidth, screenHeight and statusBarHeight are computed once when the
 * class loads and are not recomputed later.
 */
package util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Sizes from the screen's metrics: dp to pixels, screen size, status bar height. */
public final class DensityUtil {
    public static int screenWidth = metrics().widthPixels;
    public static int screenHeight = metrics().heightPixels;
    public static int statusBarHeight = getStatusBarHeight();

    private DensityUtil() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, truncated to 28 pixels.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dp(dp);
    }

    public static int dpToPx(float dp) {
        return dp(dp);
    }

    public static int dip2px(float dp) {
        return dp(dp);
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform defines no such dimension.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getGenderIcon(int gender) {
        return DisplayUtil.getGenderIcon(gender);
    }

    public static String orEmpty(String s) {
        // null becomes the empty string; any other value, including an empty one, is returned
        // unchanged.
        return s == null ? "" : s;
    }
}
