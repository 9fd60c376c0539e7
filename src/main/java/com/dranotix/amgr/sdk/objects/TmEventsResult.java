package com.dranotix.amgr.sdk.objects;

import java.util.List;
import java.util.ArrayList;

/**
 * Inventory search reply: events with the member's sections.
 */
public class TmEventsResult extends TmErrorBase {
  public TmLinks links;
  public List<TmEventAndSections> inventory_items = new ArrayList<>();
}
