package com.dranotix.amgr.sdk.objects;

import com.dranotix.amgr.sdk.helpers.TmUiUtils;

import java.util.ArrayList;
import java.util.List;

// This is used for re-arranging a section-row-seat structure for eventual display in a list
// The complication is that we want to display the concatenated list of seats in sequential
// order while also keeping track of all the ticket ids that correspond to those
// seats. This object gets around that problem.
public class TmFlattenedSectionRowSeat {
  public String section_label;
  public String section_name;
  public String row_label;
  public String row_name;
  public String seat_label;
  /**
   * seats and ticketIds are parallel lists: index i of each refers to the same seat.
   */
  public ArrayList<Integer> seats;
  public List<String> ticketIds; // Each ticket corresponds to a seat

  public String eventId;

  public TmFlattenedSectionRowSeat() {
    seats = new ArrayList<>();
    ticketIds = new ArrayList<>();
  }

  public TmFlattenedSectionRowSeat(String theSectionLabel, String theSectionName) {
    this.section_label = theSectionLabel;
    this.section_name = theSectionName;
    seats = new ArrayList<>();
    ticketIds = new ArrayList<>();
  }

  /**
   * Always adds to both lists together so they stay the same length.
   */
  public void addSeat(int seatNumber, String ticketId) {
    seats.add(seatNumber);
    ticketIds.add(ticketId);
  }

  @Override
  public String toString() {
    return String.format(
        "'%s' : '%s', '%s' : '%s', '%s' : '%s'",
        section_label, section_name, row_label, row_name, seat_label, getSeatsString());
  }

  // Returns a string that contains the seats
  public String getSeatsString() {
    // The formatting of the seat list is left to TmUiUtils.getSeatsStringEx.
    return TmUiUtils.getSeatsStringEx(seats);
  }
}
