/*
 * Adapts Volley's success callback to the SDK listener. Together with the error adapter, it lets
 * one listener receive both outcomes of a request.
 */
package com.dranotix.presencesdk.network;

import com.android.volley.Response;

/**
 * Hands a reply's body to the request's listener.
 */
public class TmxNetworkResponseListener implements Response.Listener<String> {
    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onResponse(String response) {
        mListener.onResponse(response);
    }
}
