// Stand-in for the maker's commonutil library (not published): number formatting.
package com.draradex.commonutil.formatutil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FormatUtils {

    /**
     * Formats a number given as text with a DecimalFormat pattern, rounding half up: "12.345" with
     * "0.00" gives "12.35". Text that is not a number comes back unchanged.
     */
    public static String format(String value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        try {
            return format.format(new BigDecimal(value));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }
}
