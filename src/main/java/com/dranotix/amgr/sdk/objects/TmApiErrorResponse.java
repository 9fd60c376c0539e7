/*
 * Collects an API failure: a list of per-field errors plus a status code, a description and an
 * error code, with flags for whether it was shown or handled. toString prints the error list when
 * it has entries and falls back to the summary fields when it is null or empty.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

public class TmApiErrorResponse {
  public boolean alertShown;
  public List<TmApiError> errors;
  public String description; // Detailed API error message if available
  public String stackTrace;
  public int status_code; // Status code associated with the error condition
  public TmErrorCode errorCode;
  public boolean handled;

  public TmApiErrorResponse() {
    alertShown = false;
    errors = new ArrayList<>();
    description = "";
    status_code = 0;
    errorCode = TmErrorCode.Unknown;
    handled = false;
  }

  @Override
  public String toString() {
    String temp = "";
    if ((errors != null) && (errors.size() > 0)) {
      for (TmApiError theError : errors) {
        // Each entry starts with a line separator and TmApiError.toString ends with one, so
        // consecutive errors are split by an empty line.
        temp += System.getProperty("line.separator");
        temp += String.format("%s", theError.toString());
      }
    } else {
      // The error code is printed only when it differs from the constructor's Unknown default.
      if (errorCode != TmErrorCode.Unknown)
        temp =
            String.format(
                "ErrorCode %s, Status Code %d, Description '%s' ",
                errorCode.toString(), status_code, description);
      else temp = String.format("Status Code %d, Description '%s' ", status_code, description);
    }

    return temp;
  }
}
