package com.dranotix.amgr.sdk.objects;

/**
 * Which event list the tickets came from.
 */
public enum TmEventTicketsType {
  NextEvent,
  Upcoming
}
