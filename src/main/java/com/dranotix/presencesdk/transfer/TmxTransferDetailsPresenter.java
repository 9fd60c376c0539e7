/*
 * Gives this presenter to its TmxTransferDetailsModel and hands host detail fetches over to it. It
 * exposes token getters, along with sendError and sendResponse, which forward to the listener.
 * Results sent after removeListener, or before setListener, are dropped without notice.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.os.Bundle;

import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem;

import java.util.List;

/**
 * Fetches transfer details and hands them, or the error, to its listener. The host token comes
 * with the arguments ("host_access_token"), the Archtics token from the login API.
 */
class TmxTransferDetailsPresenter {
    private final Context mContext;
    private final String mHostAccessToken;
    private final TmxTransferDetailsModel mModel;
    private TmxTransferDetailsListener mListener;

    TmxTransferDetailsPresenter(Context context, Bundle args) {
        mContext = context;
        // args must not be null; if the key is missing, the host token is null and stays fixed for
        // this presenter's lifetime.
        mHostAccessToken = args.getString("host_access_token");
        mModel = new TmxTransferDetailsModel(context, this);
    }

    void setListener(TmxTransferDetailsListener listener) {
        mListener = listener;
    }

    void removeListener() {
        mListener = null;
    }

    void getTransferDetailsHost(List<String> orderIds) {
        mModel.getTransferDetailsHost(orderIds);
    }

    String getHostAccessToken() {
        return mHostAccessToken;
    }

    String getArchticsAccessToken() {
        // Read from the login API on every call, unlike the host token, which is captured once at
        // construction.
        return TMLoginApi.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
    }

    /**
     * Listener access is not synchronized, so set, remove and send are expected to run on one
     * thread.
     */
    void sendError(int errorCode, String message) {
        if (mListener != null) {
            mListener.onDetailsError(errorCode, message);
        }
    }

    void sendResponse(List<TmxTransferDetailItem> transferDetails) {
        if (mListener != null) {
            mListener.onDetailsResponse(transferDetails);
        }
    }
}
