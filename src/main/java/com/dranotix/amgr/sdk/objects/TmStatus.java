package com.dranotix.amgr.sdk.objects;

/**
 * Status of a posting; the names are the service's JSON values.
 */
public enum TmStatus {
  active,
  sold,
  expired
}
