/*
 * Holds a group id, empty by default, and an ordered list of ticket data, with a second list for
 * tickets kept beside the group but not part of it.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

public class TmTicketGroup {
    public String           mGroupId;
    public List<TmTicketData> mTickets;
    public List<TmTicketData> mOtherTickets;

    public TmTicketGroup() {
        mGroupId = "";
        mTickets = new ArrayList<>();

        // Used for Group's who also have tickets which don't belong in the group.
        mOtherTickets = new ArrayList<>();
    }

    /**
     * Starts the group with the given ticket as its only member.
     */
    public TmTicketGroup(TmTicketData ticketData) {
        mGroupId = "";
        mTickets = new ArrayList<>();

        addTicket(ticketData);
    }

    public void addTicket(TmTicketData ticketData) {
        mTickets.add(ticketData);
    }

    /**
     * Indexes into mTickets; an index out of range throws IndexOutOfBoundsException.
     */
    public TmTicketData get(int idx) {
        return mTickets.get(idx);
    }

    @Override
    public String toString() {
        return String.format("Group : '%s', %d Tickets", mGroupId, mTickets.size());
    }
}
