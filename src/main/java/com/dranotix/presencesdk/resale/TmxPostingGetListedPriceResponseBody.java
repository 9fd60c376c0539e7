/*
 * Models the listed-price response of the posting endpoint: Gson fills four Price objects by their
 * JSON keys, and only the listing price has a getter.
 */
package com.dranotix.presencesdk.resale;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * Class to model a network response from posting endpoint.
 */

public class TmxPostingGetListedPriceResponseBody {
    private static final String TAG = TmxPostingGetListedPriceResponseBody.class.getSimpleName();
    @SerializedName("listing_price")
    private Price mListingPrice;
    @SerializedName("buyer_fees")
    Price mBuyerFees;
    @SerializedName("tax")
    Price mTax;
    @SerializedName("total")
    Price mTotal;

    Price getListedPrice() {
        return mListingPrice;
    }

    /**
     * A new Gson is built on each call; any key absent from the JSON leaves its field null.
     */
    public final static TmxPostingGetListedPriceResponseBody fromJson(String json) {
        return new GsonBuilder().create().fromJson(json, TmxPostingGetListedPriceResponseBody.class);
    }

    /**
     * Amount and currency are kept as strings exactly as they arrive, with no numeric parsing.
     */
    static final class Price {
        @SerializedName("amount")
        String mAmount;
        @SerializedName("currency")
        String mCurrency;
    }
}
