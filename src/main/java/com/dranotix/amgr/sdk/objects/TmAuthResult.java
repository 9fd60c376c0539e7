/*
 * Authentication result holding a session id and a member id, both empty strings by default. The
 * error fields come from TmErrorBase, whose toString text is nested inside this object's brackets.
 */
package com.dranotix.amgr.sdk.objects;

public class TmAuthResult extends TmErrorBase {
  public String session_id;
  public String member_id;

  public TmAuthResult() {
    session_id = "";
    member_id = "";
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    sb.append(getClass().getSimpleName());
    sb.append(" ");
    sb.append("session_id: ").append(session_id);
    sb.append(", ");
    sb.append("member_id: ").append(member_id);
    sb.append(super.toString());
    sb.append("]");
    return sb.toString();
  }
}
