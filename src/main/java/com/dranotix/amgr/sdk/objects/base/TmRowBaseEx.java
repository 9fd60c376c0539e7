package com.dranotix.amgr.sdk.objects.base;

import java.util.List;
import java.util.ArrayList;

/**
 * A row with its tickets, as sent in transfer and posting bodies.
 */
public class TmRowBaseEx {
  public String row_name;
  public String row_label;
  public List<TmTicketBase> tickets = new ArrayList<>();
}
