/*
 * Turns prices and discount percents into display text.
 */
package com.qualaro.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyFormatter {
    private CurrencyFormatter() {
    }

    /** Two decimals with the currency sign, e.g. "$12.50". */
    public static String formatPrice(float price) {
        // Locale.US fixes the sign and the separators, so 1234.5 gives "$1,234.50" on any device.
        return NumberFormat.getCurrencyInstance(Locale.US).format(price);
    }

    /** The whole percent rounded up, e.g. 24.2 gives "25% OFF". */
    public static String formatPercentage(float percent) {
        DecimalFormat df = new DecimalFormat("#");
        df.setRoundingMode(RoundingMode.CEILING);
        // Float noise (30.000002 for 30) is rounded off first, so it doesn't round up.
        return df.format(Math.round(percent * 1000.0) / 1000.0) + "% OFF";
    }
}
