package com.dranotix.amgr.sdk.objects.base;

/**
 * Identity of an event, the part sent back to the service in transfer and posting bodies.
 */
public class TmEventBase {
  public String event_id;
  public String event_code;
}
