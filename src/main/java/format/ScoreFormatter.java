/*
 * Formats through BigDecimal: 12.349 gives "12.34", 100.0 gives "100", and DOWN cuts toward zero,
 * so -1.239 gives "-1.23".
 */
package format;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Gold and score amounts: at most two decimals, cut (never rounded up), no trailing zeros. */
public final class ScoreFormatter {
    private ScoreFormatter() {
    }

    public static String format(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }
}
