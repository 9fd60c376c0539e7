/*
 * Receives transfer details or an error; the presenter calls it only while one is set.
 */
package com.dranotix.presencesdk.transfer;

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem;

import java.util.List;

interface TmxTransferDetailsListener {
    void onDetailsError(int errorCode, String message);

    void onDetailsResponse(List<TmxTransferDetailItem> transferDetails);
}
