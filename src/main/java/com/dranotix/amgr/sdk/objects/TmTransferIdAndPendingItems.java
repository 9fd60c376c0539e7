/*
 * Groups pending items, ticket data and postings under one transfer id, together with a pending
 * items type.
 */
package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

public class TmTransferIdAndPendingItems {
    public String              transfer_id;
    public List<TmPendingItems> data;
    public List<TmTicketData>   tickets;
    public List<TmPosting>      postings;
    public TmPendingItemsType  pendingItemsType;

    /**
     * Creates all three lists empty, so callers can append at once.
     */
    public TmTransferIdAndPendingItems(final String transferId) {
        transfer_id = transferId;
        data = new ArrayList<TmPendingItems>();
        postings = new ArrayList<TmPosting>();
        tickets = new ArrayList<TmTicketData>();
    }

    public TmTransferIdAndPendingItems() {
        data = new ArrayList<TmPendingItems>();
    }

    @Override
    public String toString() {
        // Reads only data, which both constructors create.
        return String.format("TransferId '%s' has %d items", transfer_id, data.size());
    }
}
