/*
 * Parses the transfers reply with Gson into TmxTransferDetailItem objects, each holding a transfer
 * id and its tickets with seat, section and row labels. fromJson unwraps the outer object and
 * returns only the list, so callers never hold the wrapper.
 */
package com.dranotix.presencesdk.transfer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The transfers reply: {"transfers": [{"transfer_id", "tickets": [{"seat_label", "section_label",
 * "row_label"}]}]}.
 */
class TmxTransferDetailsResponseBody {
    @SerializedName("transfers")
    private List<TmxTransferDetailItem> mTransfers;

    /**
     * The transfers, or null when the text is not such a reply.
     */
    static List<TmxTransferDetailItem> fromJson(String json) {
        try {
            // Gson returns null for an empty document, which is why the body is checked before it
            // is unwrapped.
            TmxTransferDetailsResponseBody body = new Gson().fromJson(json, TmxTransferDetailsResponseBody.class);
            // A reply without a "transfers" key also gives null, the same as text that cannot be
            // parsed.
            return body == null ? null : body.mTransfers;
        } catch (JsonParseException e) {
            // JsonSyntaxException is a subclass of JsonParseException, so both malformed text and
            // mismatched types end here.
            return null;
        }
    }

    /**
     * Gson fills the fields by reflection; any getter may return null when its key is absent from
     * the reply.
     */
    static class TmxTransferDetailItem {
        @SerializedName("transfer_id")
        private String mTransferId;
        @SerializedName("tickets")
        private List<Ticket> mTickets;

        String getTransferId() {
            return mTransferId;
        }

        List<Ticket> getTickets() {
            return mTickets;
        }

        static class Ticket {
            @SerializedName("seat_label")
            private String mSeatLabel;
            @SerializedName("section_label")
            private String mSectionLabel;
            @SerializedName("row_label")
            private String mRowLabel;

            String getSeatLabel() {
                return mSeatLabel;
            }

            String getSectionLabel() {
                return mSectionLabel;
            }

            String getRowLabel() {
                return mRowLabel;
            }
        }
    }
}
