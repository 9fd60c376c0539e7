package com.dranotix.amgr.sdk.objects;

import java.util.Date;

/**
 * Date and time of an event, with optional override text and flags.
 */
public class TmEventDateTime {
  public Date datetime;
  public Date date;
  public String time;
  public boolean has_date_override;
  public boolean has_time_override;

  public String date_override_text;
  public String time_override_text;

  public TmEventDateTime() {
    has_date_override = false;
    has_time_override = false;
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public int hashCode() {
    int hash = 19;

    // Null fields are skipped, so a fully empty instance hashes to 19.
    if (datetime != null) {
      hash = 31 * hash + this.datetime.hashCode();
    }

    if (date != null) {
      hash = 31 * hash + this.date.hashCode();
    }

    if (time != null) {
      hash = 31 * hash + this.time.hashCode();
    }
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    boolean theSame = false;

    if (obj == null) {
      return false;
    }

    if (!(obj instanceof TmEventDateTime)) {
      return false;
    }

    TmEventDateTime eventDateTime = (TmEventDateTime) obj;

    // All of datetime, date and time must be set on both sides, or the result is false.
    if ((eventDateTime.datetime == null)
        || (eventDateTime.date == null)
        || (eventDateTime.time == null)) {
      // One or more of the values passed in is not set in order to do a comparison
      return theSame;
    }

    if ((this.datetime == null) || (this.date == null) || (this.time == null)) {
      // One or more of the values in this object is not set in order to do a comparison
      return theSame;
    }

    return eventDateTime.datetime.equals(this.datetime)
        && eventDateTime.date.equals(this.date)
        && eventDateTime.time.equals(this.time);
  }
}
