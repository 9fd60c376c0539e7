package com.dranotix.amgr.sdk.objects;

/**
 * Request body of a service call (only set fields are sent).
 */
public class TmLoginInfo {
  public String username;
  public String password;
}
