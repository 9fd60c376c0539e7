package com.dranotix.amgr.sdk.objects;

/**
 * Request body of a service call (only set fields are sent).
 */
public class TmGetMemberInfo {
  public String member_id;
}
