package com.dranotix.amgr.sdk.helpers;

import com.twotoasters.servos.util.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DateFormatHelper splits a date (in the form of a Date object) into a 3-element String array.  The result is an array in the form of
 * <p/>
 * [BEGINNING DATE STRING]  time and month, e.g. "8:00 PM Sep "
 * [MIDDLE DATE STRING]     the ordinal day of the month
 * [ENDING DATE STRING]     the year, e.g. ", 2014"
 * <p/>
 * This is so the font can be changed mid-String by the calling class.
 */
public class DateFormatHelper {

/*********************************************************************************************************************
 * CONSTANTS
 *********************************************************************************************************************/

    private static final int SECOND = 1000;
    /**
     * These are millisecond units. DAY is 86,400,000, which still fits in an int.
     */
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

/*********************************************************************************************************************
 * MEMBERS
 *********************************************************************************************************************/

    private Date date = null;

/*********************************************************************************************************************
 * CONSTRUCTORS
 *********************************************************************************************************************/

    public DateFormatHelper(Date date) {
        super();

        this.date = date;
    }

/*********************************************************************************************************************
 * PUBLIC ACCESSORS & METHODS
 *********************************************************************************************************************/

    /**
     * Returns a 3-element array with the date divided into regions of String
     * <p/>
     * [BEGINNING DATE STRING]
     * [MIDDLE DATE STRING]
     * [ENDING DATE STRING]
     * <p/>
     * so the calling class can format each part the way it sees fit.
     *
     * @return the date as a 3-element array of Strings
     */
    public String[] getFormattedDate() {
        String b = getBeginningString(date);
        String e = getEndingString(date);

        // Element order is fixed: beginning, ordinal day, ending. Callers style each part by
        // index.
        String[] result = new String[]{b,
                                       CalendarUtils.getOrdinalDayOfMonth(date),
                                       e};

        return result;

    }

    /**
     * Gets and formats the opening part of the String: hour, minutes, AM/PM and the month, e.g. "8:00 PM Sep "
     */
    private String getBeginningString(Date date) {

        // "hh" is the 12-hour clock with a leading zero, e.g. "08:00 PM Sep ". The default locale
        // decides the AM/PM marker and month name.
        String result = new SimpleDateFormat("hh:mm a MMM ", Locale.getDefault()).format(date);

        //we need to remove the leading zero of the hour
        result = removeLeadingZero(result);

        return result;
    }

    /**
     * Gets and formats the ending part of the String, which is the year, e.g. ", 2013"
     */
    private String getEndingString(Date date) {
        return new SimpleDateFormat(", yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Removes the leading zero from the given String
     */
    private String removeLeadingZero(String s) {
        String result = s;

        // Only one leading '0' is removed, so "10:05" is left as it is.
        if (result.charAt(0) == '0')
            result = result.substring(1, result.length());

        return result;
    }

    /**
     * Formats the time left from now until this date as dd:hh:mm:ss.
     */
    public String getFormattedTimeRemaining(Date now) {
        // Each part is zero-padded to two digits. For example, 90,061,000 ms gives "01:01:01:01".
        // More than 99 days widens the first part. A date already passed makes the difference
        // negative, so parts print with a minus sign, e.g. -1000 ms gives "00:00:00:-1".
        final long timeDiff = date.getTime() - now.getTime();

        String result = "";
        long theDiff = timeDiff;
        result = new StringBuffer(result)
                .append(String.format("%02d", timeDiff / DAY))
                .append(":")
                .append(String.format("%02d", theDiff % DAY / HOUR))
                .append(":")
                .append(String.format("%02d", theDiff % HOUR / MINUTE))
                .append(":")
                .append(String.format("%02d", theDiff % MINUTE / SECOND)).toString();

        return result;
    }

    public boolean isTimeRemaining(Date now) {
        // Returns true while some time remains, and also at the exact instant.
        return date.getTime() >= now.getTime();
    }

}
