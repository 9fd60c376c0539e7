package com.dranotix.amgr.sdk.objects;

/**
 * Told when an action on a ticket is done.
 */
public interface TmTicketActionListener {
  void onAction(TmTicketData ticketData, TmApiCall apiCall);
}
