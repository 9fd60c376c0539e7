/*
 * Service reply that carries a single event.
 */
package com.dranotix.amgr.sdk.objects;

/**
 * One event.
 */
public class TmEventResult extends TmErrorBase {
  /**
   * Null when the reply holds no event.
   */
  public TmEvent event;
}
