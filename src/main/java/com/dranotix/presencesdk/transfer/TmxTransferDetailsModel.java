/*
 * Builds and queues GET requests for transfer details, looked up either by one event id or by a
 * list of order ids. The token header is read from the presenter when the request's headers are
 * built, not when the request is created. Replies come back through onResponse and onError and are
 * passed to the presenter. clearState drops the queue and context but keeps mPresenter, so a reply
 * already in flight still reaches the presenter.
 */
package com.dranotix.presencesdk.transfer;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TMLoginApi.BackendName;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TmxTransferDetailsModel implements TmxNetworkRequestListener {

    private Context mContext;
    private TmxNetworkRequestQueue mRequestQueue;
    private TmxTransferDetailsPresenter mPresenter;

    TmxTransferDetailsModel(Context context, TmxTransferDetailsPresenter presenter) {
        mContext = context;
        mPresenter = presenter;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(context);
    }

    void getTransferDetailsArchtics(String eventId) {
        String url = createArchticsTransferDetailsUrl(eventId);
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, url, "",
                new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when the request is sent, so the token current at that moment
                // is used. An empty or null token leaves the header out.
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (!TextUtils.isEmpty(mPresenter.getArchticsAccessToken())) {
                    headers.put("Access-Token-Archtics", mPresenter.getArchticsAccessToken());
                }
                return headers;
            }
        };
        // Both flags follow each backend's login state at the moment the request is created.
        request.enableHostRequest(TMLoginApi.getInstance(mContext).isLoggedIn(BackendName
                .HOST));
        request.enableArchticsRequest(TMLoginApi.getInstance(mContext).isLoggedIn(BackendName
                .ARCHTICS));
        // Both lookups share this tag, so anything acting on the tag affects either kind of
        // request.
        request.setTag(RequestTag.GET_TRANSFER_INFO);
        mRequestQueue.addNewRequest(request);
    }

    void getTransferDetailsHost(List<String> orderIds) {
        String url = createHostTransferDetailsUrl(orderIds);
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, url, "",
                new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (!TextUtils.isEmpty(mPresenter.getHostAccessToken())) {
                    headers.put("Access-Token-Host", mPresenter.getHostAccessToken());
                }
                return headers;
            }
        };
        request.enableHostRequest(TMLoginApi.getInstance(mContext).isLoggedIn(BackendName
                .HOST));
        request.enableArchticsRequest(TMLoginApi.getInstance(mContext).isLoggedIn(BackendName
                .ARCHTICS));
        request.setTag(RequestTag.GET_TRANSFER_INFO);
        mRequestQueue.addNewRequest(request);
    }

    void clearState() {
        mRequestQueue = null;
        mContext = null;
    }

    private String createArchticsTransferDetailsUrl(String eventId) {
        StringBuilder urlBuilder = new StringBuilder("https://api.vendor.example/tmx/v1/transfers.json");
        // The event id is appended as given, with no URL encoding. For example, id 123 gives
        // "?eventId=123".
        urlBuilder.append("?eventId=" + eventId);
        return urlBuilder.toString();
    }

    private String createHostTransferDetailsUrl(List<String> orderIds) {
        StringBuilder urlBuilder = new StringBuilder("https://api.vendor.example/tmx/v1/transfers.json");
        // For order ids ["A1", "B2"], this appends "?orderIds[]=A1&orderIds[]=B2". An empty list
        // leaves the bare base URL with no query.
        for (int i = 0; i < orderIds.size(); i++) {
            urlBuilder.append(i == 0 ? "?" : "&");
            urlBuilder.append("orderIds[]");
            urlBuilder.append("=");
            urlBuilder.append(orderIds.get(i));
        }
        return urlBuilder.toString();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Errors are passed on with their code and message unchanged.
        if (mPresenter != null) {
            mPresenter.sendError(errorCode, errorMessage);
        }
    }

    @Override
    public void onResponse(String response) {
        List<TmxTransferDetailItem> transferDetails = TmxTransferDetailsResponseBody.fromJson
                (response);
        // A reply that does not parse is passed on as an empty list, so the presenter is still told.
        if (transferDetails == null) {
            transferDetails = new ArrayList<>();
        }
        if (mPresenter != null) {
            mPresenter.sendResponse(transferDetails);
        }
    }
}
