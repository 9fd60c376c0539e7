/*
 * Adds buyer and payout amounts to a flattened section-row-seat entry, copying the labels, names
 * and lists from an existing entry.
 */
package com.dranotix.amgr.sdk.objects;

// A TmFlattenedSectionRowSeat with price information added
public class TmFlattenedSectionRowSeatAndPrice extends TmFlattenedSectionRowSeat {
  public double mBuyerPays1;
  public double mBuyerPays2;
  public double mStartingPayout;
  public double mMinimumPayout;
  public String mEventId;

  public TmFlattenedSectionRowSeatAndPrice(TmFlattenedSectionRowSeat theBaseFlattener) {
    section_label = theBaseFlattener.section_label;
    section_name = theBaseFlattener.section_name;
    row_label = theBaseFlattener.row_label;
    row_name = theBaseFlattener.row_name;
    seat_label = theBaseFlattener.seat_label;
    // seats and ticketIds are shared with the source object, not copied, so adding a seat through
    // either one changes both.
    seats = theBaseFlattener.seats;
    ticketIds = theBaseFlattener.ticketIds;
  }
}
