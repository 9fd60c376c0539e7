package com.dranotix.amgr.sdk.objects;

/**
 * Tab of the seller's guide.
 */
public enum TmSellersGuideTab {
  RECENTLY_SOLD
}
