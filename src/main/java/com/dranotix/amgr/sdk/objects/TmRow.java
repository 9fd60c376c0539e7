package com.dranotix.amgr.sdk.objects;

import java.util.List;

/**
 * A row of a section with its tickets.
 */
public class TmRow {
  public String row_name;
  public String row_label;
  public List<TmTicket> tickets;
}
