package com.dranotix.amgr.sdk.objects;

/**
 * Which screen asked for data.
 */
public enum TmCaller {
  AllEvents
}
