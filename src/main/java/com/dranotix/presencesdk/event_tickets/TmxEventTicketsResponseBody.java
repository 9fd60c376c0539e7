package com.dranotix.presencesdk.event_tickets;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The member's tickets, each with its event.
 */
public class TmxEventTicketsResponseBody {
    @SerializedName("tickets")
    private List<EventTicket> mTickets;

    /**
     * Null when the text is not a JSON object.
     */
    public static TmxEventTicketsResponseBody fromJson(String json) {
        try {
            return new Gson().fromJson(json, TmxEventTicketsResponseBody.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public List<EventTicket> getTickets() {
        return mTickets;
    }

    /**
     * One ticket: its event, its seat, its order, and where its transfer or resale stands.
     */
    public static class EventTicket implements Serializable {
        @SerializedName("event_id")
        public String mEventId;
        @SerializedName("event_name")
        public String mEventName;
        /** The event's local date and time, e.g. "2027-09-12T12:00:00". */
        @SerializedName("event_date")
        public String mEventDate;
        @SerializedName("event_image_link")
        public String mEventImageLink;
        @SerializedName("order_id")
        public String mOrderId;
        @SerializedName("section_label")
        public String mSectionLabel;
        @SerializedName("row_label")
        public String mRowLabel;
        @SerializedName("seat_label")
        public String mSeatLabel;
        @SerializedName("transfer_status")
        public String mTransferStatus;
        @SerializedName("transfer_id")
        public String mTransferId;
        @SerializedName("posting_status")
        public String mPostingStatus;
        @SerializedName("delivery_service_type")
        public String mDeliveryServiceType;
        @SerializedName("is_host_ticket")
        public boolean mIsHostTicket;
        @SerializedName("barcode")
        public String mBarcode;
        /** When the barcode is delivered, in epoch milliseconds; 0 when it already is. */
        @SerializedName("delivery_date")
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
