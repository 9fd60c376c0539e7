/*
 * Pairs one event with its list of ticket data. toString prints the event id and name, then each
 * ticket on its own line.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.List;

public class TmEventAndTickets {
  public TmEvent event;
  public List<TmTicketData> tickets;

  public TmEventAndTickets(TmEvent theEvent, List<TmTicketData> theTickets) {
    event = theEvent;
    tickets = theTickets;
  }

  @Override
  public String toString() {
    // event and tickets must both be non-null here, or toString throws NullPointerException.
    String temp = String.format("Event [%s] : '%s'", event.event_id, event.name);
    for (TmTicketData ticketData : tickets) {
      temp += System.getProperty("line.separator");
      temp += ticketData.toString();
    }

    return temp;
  }
}
