/*
 * Joins a ticket with its event, barcode image, section and row labels, and lists of related
 * ticket data that callers fill and empty through the add and clear methods. Equality and hashing
 * combine only the event and the ticket, so two entries for the same event and ticket_id are equal
 * whatever their labels or lists hold.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TmTicketData {
    public TmTicket           ticket;
    public TmEvent            event;
    public TmImageInformation barcode_url;
    public Date               deferred_delivery_offset_datetime;
    public boolean            is_deferred_delivery;
    public String             section_name;
    public String             section_label;
    public String             row_name;
    public String             row_label;
    public TmTicketRenderData mTicketRenderData;

    public List<TmTicketData> mOtherCommonTickets;

    // If this ticket is inside of a group, this member captures the others in the group.
    public List<TmTicketData> mOtherGroupedPendingTransferTickets;

    public boolean isBlock;
    public String block_seat_names;
    public List<String> block_ticket_ids;
    public List<TmTicket> block;
    public boolean isSelected;

    /**
     * Both related-ticket lists start empty, so the add and clear methods work without null
     * checks; render data starts null.
     */
    public TmTicketData() {
        ticket      = new TmTicket();
        event       = new TmEvent();
        barcode_url = new TmImageInformation();
        mTicketRenderData = null;

        mOtherGroupedPendingTransferTickets = new ArrayList<>();

        mOtherCommonTickets = new ArrayList<>();
    }

    /**
     * Appends without checking for duplicates.
     */
    public void addCommonTicket(TmTicketData ticketData) {
        mOtherCommonTickets.add(ticketData);
    }

    public void clearOtherCommonTickets() {
        mOtherCommonTickets.clear();
    }

    public void clearOtherGroupedPendingTransferTickets() {
        mOtherGroupedPendingTransferTickets.clear();
    }

    public void addGroupedPendingTransferTicket(TmTicketData ticketData) {
        mOtherGroupedPendingTransferTickets.add(ticketData);
    }

    @Override
    public String toString() {
        // Builds a line such as EventID[E1]: 'Section':'101','Row':'A','Seat':'5' from the event
        // id and the label and name pairs.
        return String.format("EventID[%s]: '%s':'%s','%s':'%s','%s':'%s'", event.event_id,
                section_label, section_name, row_label, row_name, ticket.seat_label, ticket.seat);
    }

    @Override
    public int hashCode() {
        // With both parts present the result is 31 * (899 + event hash) + ticket hash, where 899
        // is 29 * 31; a null event leaves 29 as the start.
        int result = 29;
        final int prime = 31;

        if (null != event) {
            result = 899 + event.hashCode();
        }

        if (null != ticket) {
            result = prime * result + ticket.hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(Object aThat) {
        if (null == aThat) {
            return false;
        }

        if (aThat instanceof TmTicketData) {
            TmTicketData aTicketData = (TmTicketData) aThat;

            // Equal only when event and ticket are non-null on both sides and each pair matches by
            // its own equals.
            if ((null != aTicketData.event) && (null != aTicketData.ticket)) {
                if((null != event) && (null != ticket)) {
                    return aTicketData.event.equals(event) && aTicketData.ticket.equals(ticket);
                }
             }
        }

        return false;
    }
}
