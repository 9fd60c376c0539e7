/*
 * Ticket data that also carries a group of other ticket entries and derives a list of their seat
 * strings. The seat list is rebuilt from contiguousTickets by the list constructor and by every
 * getContiguousSeats call, so a reader always sees seats that match the current ticket list.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

public class TmContiguousTicketData extends TmTicketData {
  public List<TmTicketData> contiguousTickets;

  private List<String> contiguousSeats;

  public List<String> getContiguousSeats() {
    // Recompute in case the contiguousTickets list has been changed
    contiguousSeats = computeContiguousSeats();

    return contiguousSeats;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    sb.append(getClass().getSimpleName());
    sb.append(" ");
    sb.append("contiguousTickets: ");
    int index = 0;
    for (TmTicketData ticketData : contiguousTickets) {
      sb.append("ticketData ").append(index).append(": ").append(ticketData);
      if (index < contiguousTickets.size() - 1) sb.append(", ");
      index++;
    }
    sb.append(" ").append(super.toString());
    sb.append("]");

    return sb.toString();
  }

  public TmContiguousTicketData() {
    contiguousTickets = new ArrayList<>();
    contiguousSeats = new ArrayList<>();
  }

  public TmContiguousTicketData(List<TmTicketData> theContiguousTickets) {
    // The caller's list is kept by reference, not copied, so the caller's later changes appear in
    // the next recomputed seat list.
    contiguousTickets = theContiguousTickets;
    contiguousSeats = computeContiguousSeats();
  }

  private List<String> computeContiguousSeats() {
    // Each ticket yields String.valueOf(ticket.seat), so a seat value of 12 becomes "12"; a null
    // entry or a null ticket inside an entry throws NullPointerException.
    List<String> tempList = new ArrayList<>(contiguousTickets.size());
    for (TmTicketData ticketData : contiguousTickets) {
      tempList.add(String.valueOf(ticketData.ticket.seat));
    }

    return tempList;
  }
}
