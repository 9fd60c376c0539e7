package com.dranotix.presencesdk.event_tickets;

import java.io.Serializable;

/**
 * The member's tickets of an event.
 */
public class TmxEventTicketsResponseBody {

    /**
     * One ticket: its event, its seat, its order, and where its transfer or resale stands.
     */
    public static class EventTicket implements Serializable {
        public String mEventId;
        public String mEventName;
        public String mEventImageLink;
        public String mOrderId;
        public String mSectionLabel;
        public String mRowLabel;
        public String mSeatLabel;
        public String mTransferStatus;
        public String mTransferId;
        public String mPostingStatus;
        public String mDeliveryServiceType;
        public boolean mIsHostTicket;
        public String mBarcode;
        /** When the barcode is delivered, in epoch milliseconds; 0 when it already is. */
        public long mDeliveryDate;

        public String getBarcode() {
            return mBarcode;
        }

        /**
         * Milliseconds until the barcode is delivered; 0 or less once it is.
         */
        public long getDurationToDeliveryDate() {
            return mDeliveryDate - System.currentTimeMillis();
        }
    }
}
