package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * An event with the ticket groups a seller puts up for sale.
 */
public class TmEventAndTicketGroupsForSale {
  public TmEvent mEvent;
  public List<TmTicketGroupForSale> mTicketBlocks = new ArrayList<>();
  public boolean isExpanded;
}
