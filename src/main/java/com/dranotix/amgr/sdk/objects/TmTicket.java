/*
 * Adds seat logic to a ticket by splitting its ticket_id at the last '.', with the text before it
 * as a prefix and the text after it as a seat number. equalsExceptSeatNumber compares prefixes and
 * caches this ticket's split position and prefix in fields. isContiguous reuses that cached
 * position to test whether two seat numbers differ by exactly one. Equality and hashing use
 * ticket_id alone, and the source system name drives the archtics and bulk checks.
 */
package com.dranotix.amgr.sdk.objects;

import android.util.Log;

import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.base.TmTicketBase;

public class TmTicket extends TmTicketBase {
    private static final String TAG = MiscUtils.makeLogTag(TmTicket.class);

    public static final String ARCHTICS = "archtics";
    public static final String HOST = "host";
    private static final int NIL_SEAT_NUMBER = -2;
    private static final int NIL_SEAT_INDEX = -1;
    private static final String NIL_TRUNCATED_ID = "";

    public String type;
    public String formatted_seat_name;
    public String entry_gate;
    public int sort_oder;
    public TmSourceSystem source_system = new TmSourceSystem();
    public TmAmount price;
    public String message;
    public boolean can_transfer;
    public boolean can_resale;
    public Boolean is_attended;
    public Boolean is_mobile_enabled;
    public Boolean has_pending_invoice;
    public boolean can_render;

    /**
     * Computed by equalsExceptSeatNumber on first use and kept after that; -1 means not yet
     * computed.
     */
    private int seatIndex = NIL_SEAT_INDEX;
    private int seatNumber = -1;
    private String truncatedId;

    public TmPendingAction pending_action = null;

    /**
     * Returns the position of the last '.', or -1 when there is none or the id is null; for
     * "ABC.12" it is 3.
     */
    private int getSeatIndex(final String ticketId) {
        if (null == ticketId) {
            return NIL_SEAT_INDEX;
        }

        return ticketId.lastIndexOf('.');
    }

    /**
     * For "ABC.12" with index 3 this gives 12; an empty or non-numeric suffix, as in "ABC.",
     * throws NumberFormatException.
     */
    private int getSeatNumber(final String ticketId, final int seatIndex)  throws NumberFormatException {
        if ((null == ticketId) || (seatIndex < 0)) {
            return NIL_SEAT_NUMBER;
        }

        return Integer.valueOf(ticketId.substring(seatIndex + 1, ticketId.length()));
    }

    /**
     * Gives "ABC" for "ABC.12", or the empty string when the id is null or has no dot.
     */
    private String getTruncatedId(final String ticketId, final int seatIndex) {
        if ((null == ticketId) || (seatIndex < 0)) {
            return NIL_TRUNCATED_ID;
        }

        return ticketId.substring(0, seatIndex);
    }

    /**
     * With no dot the index is -1, so the whole id is returned; "ABC.12" gives "12".
     */
    public String getSeatFromTicketId() {
        if (null == ticket_id) {
            return null;
        }

        return ticket_id.substring(getSeatIndex(ticket_id) + 1, ticket_id.length());
    }

    public String getSeatFromTicketId(final String ticketId) {
        if (null == ticketId) {
            return null;
        }

        return ticketId.substring(getSeatIndex(ticketId) + 1, ticketId.length());
    }


    /**
     * True only when both ids are non-null, both contain a dot and the prefixes match: "ABC.12"
     * matches "ABC.40".
     */
    public boolean equalsExceptSeatNumber(Object aThat) {

        if(null == aThat) {
            return false;
        }

        if(aThat instanceof TmTicket) {
            TmTicket aTicket = (TmTicket)aThat;

            if((null == aTicket.ticket_id) || (null == ticket_id)) {
                return false;
            }

            int aSeatIndex = getSeatIndex(aTicket.ticket_id);
            String aTruncatedId = getTruncatedId(aTicket.ticket_id, aSeatIndex);

            if(seatIndex < 0) {
                seatIndex = getSeatIndex(ticket_id);
            }

            if(null == truncatedId) {
                truncatedId = getTruncatedId(ticket_id, seatIndex);
            }

            // Requiring a non-empty prefix keeps two dotless ids, which both give "", from
            // matching.
            if(aTruncatedId.equals(truncatedId) && !aTruncatedId.equals(NIL_TRUNCATED_ID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Depends on equalsExceptSeatNumber running first, since it fills seatIndex; "ABC.12" and
     * "ABC.13" are contiguous, "ABC.12" and "ABC.14" are not.
     */
    public boolean isContiguous(Object aThat) {
        if(equalsExceptSeatNumber(aThat)) {
            TmTicket aTicket = (TmTicket)aThat;

            try {

                int aSeatIndex = getSeatIndex(aTicket.ticket_id);
                int aSeatNumber = getSeatNumber(aTicket.ticket_id, aSeatIndex);

                seatNumber = getSeatNumber(ticket_id, seatIndex);

                if((aSeatNumber - seatNumber == 1) || (aSeatNumber - seatNumber == -1)) {
                    return true;
                }
            }
            catch(final NumberFormatException e) {
                // A non-numeric seat suffix is logged and the tickets count as not contiguous.
                Log.d(TAG, "isContiguous() threw " + e.getMessage());
            }
        }

        return false;
    }

    public boolean isArchtics() {
        return ((source_system.name != null) && source_system.name.equalsIgnoreCase(ARCHTICS));
    }

    /**
     * False for a null name; true for any name other than archtics or host, ignoring case.
     */
    public boolean isUndetermined() {
        return ((source_system.name != null)
                && !source_system.name.equalsIgnoreCase(ARCHTICS)
                && !source_system.name.equalsIgnoreCase(HOST));
    }

    // For Bulk Transfer or Resell:  archtics & (can_resale || can_transfer)
    public boolean canDoBulkTransferOrResell() {
        return isArchtics() && (can_resale || can_transfer);
    }

    @Override
    public int hashCode() {
        // A null ticket_id leaves 23; otherwise the result is 713 plus the id's hash, so it agrees
        // with equals.
        int result = 23;
        final int prime = 31;
        if (null != ticket_id) {
            result = prime * result + ticket_id.hashCode();
        }

        return result;
    }

    /**
     * Equal only when both ids are non-null and the same string; every other field is ignored.
     */
    @Override
    public boolean equals(Object aThat) {
        if (null == aThat) {
            return false;
        }

        if (aThat instanceof TmTicket) {
            TmTicket aTicket = (TmTicket) aThat;
            if ((null != aTicket.ticket_id) && (null != ticket_id)) {
                return aTicket.ticket_id.equals(ticket_id);
            }
        }

        return false;
    }

    public static class TmSourceSystem {
        public String name;
    }
}
