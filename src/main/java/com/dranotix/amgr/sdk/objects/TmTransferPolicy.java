package com.dranotix.amgr.sdk.objects;

/**
 * Transfer policy of an event.
 */
public class TmTransferPolicy {
  public String expiration_datetime;
}
