/*
 * Passes the count straight to DisplayUtil.formatCount and adds no formatting of its own.
 */
package helper;

import util.DisplayUtil;

/** Short forms of counts (1234 -> "1.2k"). */
public final class NumberFormatUtils {
    private NumberFormatUtils() {
    }

    public static String formatCount(int count) {
        return DisplayUtil.formatCount(count);
    }
}
