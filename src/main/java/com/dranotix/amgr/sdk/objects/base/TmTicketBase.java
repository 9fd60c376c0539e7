package com.dranotix.amgr.sdk.objects.base;

/**
 * Identity and seat of a ticket, the part sent back to the service in transfer and posting bodies.
 */
public class TmTicketBase {
  public String ticket_id;
  public int seat;
  public String seat_label;
  public boolean is_general_admission;
}
