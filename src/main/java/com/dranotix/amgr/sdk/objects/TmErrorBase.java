/*
 * Base result type that adds a list of errors, an error type and a throwable description to
 * TmResultBase. toString lists each error with its index, then the type and description, and
 * appends the parent's text inside the same brackets.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

public class TmErrorBase extends TmResultBase {
  public List<Errors> errors;
  public TmErrorCode errorType = TmErrorCode.EMPTY_ERROR_TYPE;
  public String throwableDescription; // Description of the throwable

  public TmErrorBase() {
    super();
    errors = new ArrayList<>();
    errorType = TmErrorCode.EMPTY_ERROR_TYPE;
    throwableDescription = "";
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    sb.append(getClass().getSimpleName());
    sb.append(" ");
    int index = 0;
    for (Errors error : errors) {
      sb.append("error ").append(index).append(": ").append(error);
      if (index < errors.size() - 1) sb.append(", ");
      index++;
    }
    // This comma is written even when there are no errors, giving output such as "[Name ,
    // errorType: ...".
    sb.append(", ");
    sb.append("errorType: ").append(errorType);
    sb.append(", ");
    sb.append("throwableDescription: ").append(throwableDescription);
    sb.append(super.toString());
    sb.append("]");
    return sb.toString();
  }
}
