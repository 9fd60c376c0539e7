package com.dranotix.amgr.sdk.helpers;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MiscUtils {

/*************************************************************************
 * STATIC METHODS
 ************************************************************************/

    /**
     * Takes a Class, and returns the simple ("casual") name of the class, so we can use it for logging
     *
     * @param clazz any Class we'd like to make a tag for
     * @return the Tag String look for logging
     */
    public static String makeLogTag(Class clazz) {
        // Simple name only, without the package, e.g. "BackgroundTask" for BackgroundTask.class.
        return clazz.getSimpleName();
    }


    /**
     * Returns the number of days between two dates using standard java Calendar objects.  If this number is going to be in the
     * thousands or more, an alternative method should be used to get the desired date.
     *
     * @param startDate
     * @param endDate
     */
    public static long daysBetween(Date startDate, Date endDate) {
        // Both dates are cut to midnight, so whole calendar days are counted. For example, 23:59
        // to 00:01 the next day counts as 1.
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        // Adds one day per step, so the cost grows with the gap. Returns 0, never a negative
        // number, when the end falls on or before the start day.
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Strips the time from a date.
     *
     * @param date whose date portion you want.
     * @return a date with the time set to 00:00:00.
     */
    private static Calendar getDatePart(Date date){
        // Uses the default time zone, so "midnight" is local midnight.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

/*************************************************************************
 * INTERFACES/CLASSES
 ************************************************************************/

    /**
     * JsonDeserializer<> class to take JSON dates as Strings and turn them into Date objects, reading either ISO 8601
     * date-times or plain dates.
     */
    public static class JsonIsoDateDeSerializer implements JsonDeserializer<java.util.Date> {
        /**
         * SimpleDateFormat keeps state while parsing, so one deserializer instance must not parse
         * on several threads at once.
         */
        private final DateFormat justDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        @Override
        public java.util.Date deserialize(JsonElement json,
                                          Type typeOfT,
                                          JsonDeserializationContext context)
                throws JsonParseException {
            // Numbers and booleans are primitives too, so they pass this check and are read as
            // strings below.
            if (!(json instanceof JsonPrimitive)) {
                throw new JsonParseException("The date should be a string value");
            }

            Date date = deserializeToDate(json);
            if (typeOfT == Date.class) {
                return date;
            }
            else if (typeOfT == java.sql.Date.class) {
                return date == null ? null : new java.sql.Date(date.getTime());
            }
            else {
                // Only java.util.Date and java.sql.Date targets are supported.
                throw new IllegalArgumentException(getClass() + " cannot deserialize to " + typeOfT);
            }
        }

        private java.util.Date deserializeToDate(JsonElement json) {
            try {
                String jsonStr = json.getAsString();
                // An empty string gives a null date rather than an error.
                if (!TextUtils.isEmpty(jsonStr)) {

                    // Date has the T separator...
                    if (jsonStr.indexOf('T') > 0) {

                        // It's ISO8601
                        return ISO8601Utils.parse(jsonStr, new ParsePosition(0));
                    }

                    // This format just has the date
                    else {
                        // Reached when there is no 'T' after the first character. parse reads from
                        // the start and may ignore trailing text.
                        return justDateFormat.parse(jsonStr);
                    }

                }
                else {
                    return null;
                }
            } catch (ParseException e) {
                // A parse failure becomes Gson's syntax error and carries the raw text.
                throw new JsonSyntaxException(json.getAsString(), e);
            }
        }
    }

}
