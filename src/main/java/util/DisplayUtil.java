/*
 * Maps gender codes to drawables, shortens large counts and converts dp through DensityUtil.
 * screenWidth is copied from DensityUtil once, when this class loads.
 */
package util;

import com.njct.tcthl.R;

import java.util.Locale;

/** Display helpers: gender icon, short counts, dp sizes. */
public final class DisplayUtil {
    public static int screenWidth = DensityUtil.screenWidth;

    private DisplayUtil() {
    }

    public static int dp2px(float dp) {
        return DensityUtil.dp(dp);
    }

    /** Gender 1 is female and 2 male; any other value has no icon (0). */
    public static int getGenderIcon(int gender) {
        if (gender == 1) {
            return R.drawable.ic_gender_female;
        }
        if (gender == 2) {
            return R.drawable.ic_gender_male;
        }
        return 0;
    }

    /** Counts below 1000 as they are; from 1000 on, thousands with one decimal: 1234 -> "1.2k". */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        // Integer division first cuts the count to hundreds, so the decimal is truncated, not
        // rounded: 1999 / 100 = 19, then / 10f = 1.9, giving "1.9k". Locale.US keeps the decimal
        // point a dot in every device language.
        String s = String.format(Locale.US, "%.1f", (count / 100) / 10f);
        // A whole thousand drops the ".0": 2000 gives "2.0", then "2k".
        if (s.endsWith(".0")) {
            s = s.substring(0, s.length() - 2);
        }
        return s + "k";
    }
}
