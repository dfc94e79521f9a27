package util;

import android.content.res.Resources;

/** dp to pixels by the screen's density. */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
