package com.dranotix.amgr.sdk.objects;

/**
 * Request body of a service call (only set fields are sent).
 */
public class TmCreatePasswordInfo {
  public String member_id;
  public String current;
  public String new_password;
}
