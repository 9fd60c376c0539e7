package com.twotoasters.servos.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the servos utility library's CalendarUtils (not served by any registry).
 */
public final class CalendarUtils {
  private CalendarUtils() {
  }

  /** The day of the month with its English ordinal suffix, e.g. "1st", "12th", "23rd". */
  public static String getOrdinalDayOfMonth(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    String suffix;
    if (day >= 11 && day <= 13) {
      suffix = "th";
    } else if (day % 10 == 1) {
      suffix = "st";
    } else if (day % 10 == 2) {
      suffix = "nd";
    } else if (day % 10 == 3) {
      suffix = "rd";
    } else {
      suffix = "th";
    }
    return day + suffix;
  }
}
