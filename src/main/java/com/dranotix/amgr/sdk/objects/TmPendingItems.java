package com.dranotix.amgr.sdk.objects;

import java.util.Date;

/**
 * Tickets of one transfer or posting that wait for an action.
 */
public class TmPendingItems extends TmEventAndSections {
  public String transfer_id;
  public TmPendingItemsType pendingItemsType;
  public TmDisplayItemType display_item_type;
  public String note;
  public TmPerson sender;
  public Date expiration_datetime;
}
