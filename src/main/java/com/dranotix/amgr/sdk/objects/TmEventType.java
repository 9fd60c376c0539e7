package com.dranotix.amgr.sdk.objects;

/**
 * Event type; the names are the service's JSON values.
 */
public enum TmEventType {
  single_event,
  parking
}
