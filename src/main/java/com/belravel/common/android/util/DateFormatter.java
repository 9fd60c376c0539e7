package com.belravel.common.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the cards show them, in the device's time zone.
 */
public class DateFormatter {
    /** "Jul 23" */
    public static final String DATE_FORMATTER_MONTH_SHORT = "MMM d";
    /** "Sun 9/8" */
    public static final String DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR = "EEE M/d";
    /** "9/8" */
    public static final String DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR = "M/d";
    /** "7:20 pm CDT" */
    public static final String TIME_FORMATTER_TZ = "h:mm a z";

    private static final String DATE_FORMATTER_MONTH_DAY_YEAR = "MMM d, yyyy";

    /** The date in one of the formats above. */
    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /** The time in milliseconds as a full date, "Jul 23, 2025". */
    public static String formatDateToString(long time) {
        return formatDate(new Date(time), DATE_FORMATTER_MONTH_DAY_YEAR);
    }
}
