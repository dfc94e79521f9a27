/*
 * Formats a string resource, with optional args, through the Context that
 * MyApplication.getInstance() supplies.
 */
package resource;

import com.bellenix.xunai.application.MyApplication;

/**
 * Reads the app's resources without a Context at hand.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static String getString(int resId, Object... args) {
        return MyApplication.getInstance().getString(resId, args);
    }
}
