/*
 * Builds one DELETE request per cancelTransfer call, routes both outcomes through a single
 * anonymous TmxNetworkRequestListener, and adds the request to the shared queue. Exactly one token
 * header is enabled, chosen by isHost to match the id parameter. The started callback fires
 * synchronously before the request is queued, so it comes before the reply or error for the same
 * call, which Volley delivers later.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;

import com.android.volley.Request;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;

/**
 * Cancels pending transfers: DELETE .../tmx/v1/transfers/{transferId}.json, with the order id
 * (host) or the event id (Archtics) as a parameter and the member's token of that backend. Each
 * reply goes to the listener set at that moment.
 */
class TmxCancelTransferModel {
    private final Context mContext;
    private TmxCancelTransferListener mListener;

    TmxCancelTransferModel(Context context) {
        mContext = context;
    }

    void setListener(TmxCancelTransferListener listener) {
        mListener = listener;
    }

    void cancelTransfer(String transferId, String orderOrEventId, boolean isHost) {
        // With transferId "T1", isHost false and id "E9", this gives
        // .../transfers/T1.json?eventId=E9; the ids are appended as given, with no URL encoding.
        // The queue replaces the host with its configured server and keeps the path and query.
        String url = "https://api.vendor.example/tmx/v1/transfers/" + transferId + ".json"
                + (isHost ? "?orderId=" : "?eventId=") + orderOrEventId;
        TmxNetworkRequestListener replies = new TmxNetworkRequestListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (mListener != null) {
                    mListener.onTransferCancelError(errorCode, errorMessage);
                }
            }

            @Override
            public void onResponse(String response) {
                if (mListener != null) {
                    // fromJson yields null for a malformed body, so the listener can receive null
                    // here.
                    mListener.onTransferCancelResponse(TmxCancelTransferResponseBody.fromJson(response));
                }
            }
        };
        // The empty body makes getBody return null, so the DELETE goes out without a body.
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.DELETE, url, "",
                new TmxNetworkResponseListener(replies), new TmxNetworkResponseErrorListener(replies));
        // Only the header of the backend the id belongs to is sent.
        request.enableHostRequest(isHost);
        request.enableArchticsRequest(!isHost);
        if (mListener != null) {
            mListener.onTransferCancelStarted(transferId);
        }
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }
}
