package com.dranotix.amgr.sdk.objects;

/**
 * Kind of pending items list.
 */
public enum TmPendingItemsType {
  IncomingOffers,
  OutgoingOffers,
  PostedForSale
}
