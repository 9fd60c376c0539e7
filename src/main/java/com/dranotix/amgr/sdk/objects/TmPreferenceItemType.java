package com.dranotix.amgr.sdk.objects;

/**
 * The rows of the posting preferences list.
 */
public enum TmPreferenceItemType {
  PricingMethod,
  SaleEnds,
  PaymentMethod,
  SplitsAllowed,
  SeatDetails,
  NA
}
