/*
 * Asks the application instance whether it is in the background and returns the opposite.
 */
package util;

import android.content.Context;

import com.bellenix.xunai.application.MyApplication;

/** Whether the app is in front of the user. */
public final class AppStateUtils {
    private AppStateUtils() {
    }

    /** An activity of the app is started (visible). */
    public static boolean isAppActive(Context context) {
        return !MyApplication.getInstance().isBackground();
    }
}
