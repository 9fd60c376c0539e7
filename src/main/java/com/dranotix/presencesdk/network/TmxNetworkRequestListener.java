/*
 * Callback pair that Volley's success and error adapters forward to.
 */
package com.dranotix.presencesdk.network;

public interface TmxNetworkRequestListener {
    void onError(int errorCode, String errorMessage);

    void onResponse(String response);
}
