/*
 * Parses a create-payment JSON response with Gson and exposes its wallet_item_id, which stays null
 * when that key is absent from the JSON.
 */
package com.dranotix.presencesdk.resale;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

class TmxCreatePaymentResponseBody {
    @SerializedName("wallet_item_id")
    private String mWalletItemId;

    static TmxCreatePaymentResponseBody fromJson(String jsonString) {
        return new GsonBuilder().create().fromJson(jsonString, TmxCreatePaymentResponseBody.class);
    }

    String getWalletItemId() {
        return mWalletItemId;
    }
}
