/*
 * Volley string request that sends an optional UTF-8 JSON body and expects JSON back. The headers
 * are rebuilt on each getHeaders call from the login API's current tokens. The host token goes
 * under Access-Token-Host and the Archtics token under Access-Token-Archtics, and each is added
 * only when its flag is on. Both flags start false and must be set before the queue sends the
 * request, because Volley reads the headers when it performs the request. The reply is decoded as
 * UTF-8 and cached according to its headers.
 */
package com.dranotix.presencesdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.login.TMLoginApi;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request of the SDK's ticket services: JSON in and out, with the signed-in member's token of
 * each backend the request is enabled for.
 */
public class TmxNetworkRequest extends StringRequest {
    private final Context mContext;
    private final String mBody;
    private boolean mHostRequest;
    private boolean mArchticsRequest;

    public TmxNetworkRequest(Context context, int method, String url, String body,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mContext = context;
        mBody = body;
    }

    public void enableHostRequest(boolean enable) {
        mHostRequest = enable;
    }

    public void enableArchticsRequest(boolean enable) {
        mArchticsRequest = enable;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // Looked up on each call, so a token refreshed after the request was built is still the
        // one sent.
        TMLoginApi loginApi = TMLoginApi.getInstance(mContext);
        if (mHostRequest) {
            headers.put("Access-Token-Host", loginApi.getAccessToken(TMLoginApi.BackendName.HOST));
        }
        if (mArchticsRequest) {
            headers.put("Access-Token-Archtics", loginApi.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    /**
     * The body given, or none when it is empty.
     */
    @Override
    public byte[] getBody() {
        // An empty body returns null, so Volley writes no body at all rather than zero bytes.
        return TextUtils.isEmpty(mBody) ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Ignores any charset in the reply's Content-Type; Volley's stock StringRequest would
        // honour it and fall back to ISO-8859-1.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }
}
