package com.dranotix.presencesdk.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hands a failed request's status and body to the request's listener. Without a reply the status
 * is -1 and the message is the error's own.
 */
public class TmxNetworkResponseErrorListener implements Response.ErrorListener {
    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseErrorListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null) {
            byte[] data = error.networkResponse.data;
            mListener.onError(error.networkResponse.statusCode, data == null ? "" : new String(data));
        } else {
            mListener.onError(-1, String.valueOf(error.getMessage()));
        }
    }
}
