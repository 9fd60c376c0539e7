package com.dranotix.amgr.sdk.objects;

/**
 * Request body of a service call (only set fields are sent).
 */
public class TmSwitchAccountInfo {
  public String member_id;
}
