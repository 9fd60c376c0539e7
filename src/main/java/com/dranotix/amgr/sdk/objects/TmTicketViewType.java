package com.dranotix.amgr.sdk.objects;

/**
 * Screen that asks for a ticket's pending text.
 */
public enum TmTicketViewType {
  Carousel,
  Edp
}
