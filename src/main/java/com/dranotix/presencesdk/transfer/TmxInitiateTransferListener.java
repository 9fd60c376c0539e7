/*
 * Single callback that receives the event tickets once a transfer initiation completes.
 */
package com.dranotix.presencesdk.transfer;

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket;

import java.util.ArrayList;

public interface TmxInitiateTransferListener {
    void onTransferInitiateCompleted(ArrayList<EventTicket> tickets);
}
