package com.dranotix.amgr.sdk.objects;

/**
 * How a posting is priced; the names are the service's JSON values.
 */
public enum TmPricingMethod {
  fixed,
  declining,
  market
}
