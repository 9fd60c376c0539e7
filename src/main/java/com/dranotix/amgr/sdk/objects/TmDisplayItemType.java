package com.dranotix.amgr.sdk.objects;

/**
 * Kind of row in an event or pending list.
 */
public enum TmDisplayItemType {
  Data,
  Header
}
