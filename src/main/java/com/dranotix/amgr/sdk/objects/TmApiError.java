/*
 * Holds one API error: a numeric code, a description and the names of the fields it concerns.
 * toString writes the field list only when it is non-empty and always ends with the platform line
 * separator.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.Collection;

public class TmApiError {
  public int error_code;
  public String description;
  public Collection<String> fields;

  public TmApiError() {
    fields = new ArrayList<>();
    description = "n/a";
    error_code = 0;
  }

  @Override
  public String toString() {
    String temp = String.format("error_code %d, description '%s' ", error_code, description);
    if (fields.size() > 0) {
      String tmp2 = "[Fields : ";
      for (String theField : fields) {
        // Every field gets a trailing comma, so fields a and b give "[Fields : a,b,]".
        tmp2 += String.format("%s,", theField);
      }
      tmp2 += "]";
      temp += tmp2;
    }
    temp += System.getProperty("line.separator");
    return temp;
  }
}
