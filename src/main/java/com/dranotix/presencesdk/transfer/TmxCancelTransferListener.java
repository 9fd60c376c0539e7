/*
 * Cancel callbacks: started as the request is queued, then its reply or error.
 */
package com.dranotix.presencesdk.transfer;

interface TmxCancelTransferListener {
    void onTransferCancelStarted(String transferId);

    void onTransferCancelResponse(TmxCancelTransferResponseBody transferResponse);

    void onTransferCancelError(int errorCode, String message);
}
