/*
 * Converts integer fen into yuan strings with two decimal places, and converts yuan back into fen.
 */
package com.velvalix.app.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PriceFormatter {
    /**
     * Always prints two decimals and at least one integer digit, so 5 fen formats as "0.05" and
     * 12.5 yuan as "12.50".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    public static String formatYuan(double yuan) {
        return decimalFormat.format(yuan);
    }

    public static String formatFenToYuan(long fen) {
        return formatYuan(fen / 100.0D);
    }

    public static String formatFenStringToYuan(String priceStr) {
        return formatFenToYuan(Long.parseLong(priceStr));
    }

    public static long toFen(double yuan) {
        // BigDecimal.valueOf starts from the double's shortest decimal string, and longValue then
        // drops any fraction, so 12.345 yuan gives 1234 fen.
        return BigDecimal.valueOf(yuan).multiply(new BigDecimal(100)).longValue();
    }
}
