/*
 * Takes the ticket list and a starting index from the launch bundle, keeps only the tickets that
 * can show an entry barcode, and gives the pager screen its page count, tickets, title and image.
 * The screen builds it from its intent extras, then calls onTakeView so the presenter can call
 * back into the screen, and calls onDestroy to drop that reference. Positions are mapped in both
 * directions between the full and the filtered list: the incoming start index is mapped into the
 * filtered list, and the current page is mapped back when the screen closes.
 */
package com.dranotix.presencesdk.event_tickets;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

class TmxTicketsBarcodePagerPresenter {

    /**
     * Unfiltered list from the bundle, kept so that filtered positions can be mapped back to it.
     */
    private List<TmxEventTicketsResponseBody.EventTicket> mAllTickets;
    private List<TmxEventTicketsResponseBody.EventTicket> mAvailableTickets;
    private int mStartPosition;
    private TmxTicketsBarcodePagerView mView;

    TmxTicketsBarcodePagerPresenter(TmxTicketsBarcodePagerView view, Bundle bundle) {
        mView = view;
        // With no bundle or no list, the filtered list stays null and the start position stays 0,
        // so the count reads 0 and the title and image read as empty.
        if (bundle != null) {
            mAllTickets = (List) bundle.getSerializable("event_tickets");
            if (mAllTickets == null) {
                return;
            }
            // Filtering has to run first, because the start-position conversion looks the ticket
            // up in the filtered list.
            filterTickets(mAllTickets);
            mStartPosition = convertAllToAvailableTicketsPosition(
                    bundle.getInt("ticket_infos"));
        }
    }

    private void filterTickets(List<TmxEventTicketsResponseBody.EventTicket> allTickets) {
        mAvailableTickets = new ArrayList<>();
        for (TmxEventTicketsResponseBody.EventTicket ticket : allTickets) {
            if (isTicketAvailable(ticket)) {
                mAvailableTickets.add(ticket);
            }
        }
    }

    /**
     * The exclusions are checked first: a transfer status of pending or complete, or a posting
     * status of posted, pending posted or sold, in any letter case, hides the ticket even when it
     * has a barcode. Otherwise the ticket is shown if it has a barcode and a delivery duration of
     * zero or less, or if it has any delivery service type. For example, posting status "sold"
     * with a barcode is hidden.
     */
    private boolean isTicketAvailable(TmxEventTicketsResponseBody.EventTicket ticket) {
        if (!TextUtils.isEmpty(ticket.mTransferStatus) && ("TRANSFER PENDING".equalsIgnoreCase(
                ticket.mTransferStatus) || "TRANSFER COMPLETE".equalsIgnoreCase(
                ticket.mTransferStatus))) {
            return false;
        }
        if (!TextUtils.isEmpty(ticket.mPostingStatus) && ("POSTED".equalsIgnoreCase(ticket.mPostingStatus) || "PENDING POSTED".equalsIgnoreCase(
                ticket.mPostingStatus) || "SOLD".equalsIgnoreCase(ticket.mPostingStatus))) {
            return false;
        }
        if (!TextUtils.isEmpty(ticket.getBarcode()) && ticket.getDurationToDeliveryDate() <= 0) {
            return true;
        }
        if (!TextUtils.isEmpty(ticket.mDeliveryServiceType)) {
            return true;
        }
        return false;
    }

    void onTakeView(TmxTicketsBarcodePagerView view) {
        mView = view;
        refreshView();
    }

    void onDestroy() {
        mView = null;
    }

    int getStartPosition() {
        return mStartPosition;
    }

    int getTicketCount() {
        // Null and empty lists both report 0 pages.
        if (mAvailableTickets != null && mAvailableTickets.size() >= 1) {
            return mAvailableTickets.size();
        }
        return 0;
    }

    TmxEventTicketsResponseBody.EventTicket getTicket(int position) {
        if (mAvailableTickets != null && mAvailableTickets.size() >= 1) {
            // A position outside the list throws from List.get.
            return mAvailableTickets.get(position);
        }
        return null;
    }

    String getImageLink() {

        return getFirstTicket() != null ? getFirstTicket().mEventImageLink : ""; }

    String getEventName(){

        return getFirstTicket() != null ? getFirstTicket().mEventName : ""; }

    /**
     * Returns 0 once the view has been detached, for example after onDestroy.
     */
    int getCurrentTicketPosition(){
        return mView != null ? convertAvailableToAllTicketsPosition(mView.getCurrentPosition()) : 0 ; }

    /**
     * Maps through the ticket itself. With all = [A, B, C] and available = [A, C], available
     * position 1 is C, which is all position 2. An index past the end of the filtered list returns
     * 0.
     */
    private int convertAvailableToAllTicketsPosition( int posInAvailableTickets){
        int posInAllTickets = 0;
        if (mAvailableTickets != null && mAllTickets != null) {
            if (mAvailableTickets.size() > posInAvailableTickets) {
                posInAllTickets = mAllTickets.indexOf(mAvailableTickets.get(posInAvailableTickets));
            }
        }
        return posInAllTickets;
    }

    /**
     * Reverse of the mapping above, found with indexOf and so by the ticket's equality: all
     * position 2 (C) gives available position 1.
     */
    private int convertAllToAvailableTicketsPosition( int posInAllTickets){
        int posInAvailableTicket = 0;
        if (mAvailableTickets != null && mAllTickets != null) {
            posInAvailableTicket = mAvailableTickets.indexOf(mAllTickets.get(posInAllTickets));
        }
        return posInAvailableTicket;
    }

    private TmxEventTicketsResponseBody.EventTicket getFirstTicket(){
        return mAvailableTickets != null && mAvailableTickets.size() > 0 ? mAvailableTickets.get(0)  : null ; }

    private void refreshView() {

        if (mView != null) {

            mView.updateView();
        }
    }
}
