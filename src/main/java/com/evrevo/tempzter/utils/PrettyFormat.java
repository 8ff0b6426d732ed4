/*
 * Formats a count with at most one decimal and a thousand-based suffix, cutting off extra digits
 * rather than rounding: 1599 gives "1.5K" and 999999 gives "999.9K". A negative value gets a minus
 * sign in front of its formatted size.
 */
package com.evrevo.tempzter.utils;

/**
 * Short counts for the UI: 999 stays "999", 1500 gives "1.5K", 2000000 gives "2M".
 */
public class PrettyFormat {

    private static final String[] SUFFIXES = {"", "K", "M", "B", "T"};

    private PrettyFormat() {
    }

    public static String shortFormat(long value) {
        if (value < 0) return "-" + shortFormat(-value);
        if (value < 1000) return String.valueOf(value);
        int unit = 0;
        double shortValue = value;
        // Division stops at "T", so 5000000000000000 gives "5000T".
        while (shortValue >= 1000 && unit < SUFFIXES.length - 1) {
            shortValue /= 1000;
            unit++;
        }
        long tenths = (long) (shortValue * 10);
        // 1500 gives tenths 15, so "1.5"; 2000000 gives tenths 20, whose last digit is 0, so just
        // "2".
        return (tenths % 10 == 0 ? String.valueOf(tenths / 10) : tenths / 10 + "." + tenths % 10) + SUFFIXES[unit];
    }
}
