package com.dranotix.amgr.sdk.objects;

/**
 * A posting preference a seller sets.
 */
public enum TmPreference {
  PRICING_METHOD,
  END_SALE_TIME,
  PAYOUT_METHOD,
  SPLITS_ALLOWED,
  SEAT_DETAILS
}
