package com.dranotix.amgr.sdk.objects;

/**
 * Request body of a service call (only set fields are sent).
 */
public class TmCreateAccountInfo {
  public String member_id;
  public TmMember member = new TmMember();
}
