package com.dranotix.presencesdk.transfer;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * The cancel reply: the transfer and its new status.
 */
class TmxCancelTransferResponseBody {
    @SerializedName("transfer_id")
    String mTransferId;
    @SerializedName("status")
    String mStatus;

    /**
     * Null when the text is not a JSON object.
     */
    static TmxCancelTransferResponseBody fromJson(String json) {
        try {
            return new Gson().fromJson(json, TmxCancelTransferResponseBody.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
