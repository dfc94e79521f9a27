/*
 * Looks up the platform's status_bar_height dimension through the system resources.
 */
package kg;

import android.content.res.Resources;

/** The status bar's height on this screen, in pixels. */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and then the height returned is 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
