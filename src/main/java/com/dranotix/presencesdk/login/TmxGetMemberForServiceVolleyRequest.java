package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class to create a String request for the getMemberForService API. The response is received
 * in the form of a JSON containing the memberToken as a String value. Once received successfully,
 * using that memberToken value, another api call needs to be made to fetch the details of the member.
 */
public class TmxGetMemberForServiceVolleyRequest {

    private static final String TAG = TmxGetMemberForServiceVolleyRequest.class.getSimpleName();

    /**
     * Creates a new instance of Getting member for service String request.
     *
     * @param tmLoginConfiguration      The TM AuthN configuration object
     * @param tmToken                   The token appended to the request URL.
     * @param memberForServiceResponse  A Success response listener
     * @param getMemberForServiceError  An error response listener
     * @param context                   Used to look up the login API instance.
     * @return StringRequest            The getMemberForService Volley String request.
     */
    static StringRequest newInstance(final TMLoginConfiguration tmLoginConfiguration, final String tmToken, final Response.Listener<String> memberForServiceResponse, final Response.ErrorListener getMemberForServiceError, final Context context) {
        // GET request whose URL ends with the token as a path segment. Host and path both come
        // from the configuration's own backend.
        final StringRequest newRequest = new StringRequest(StringRequest.Method.GET, tmLoginConfiguration.getCompleteMemberForServiceUrl(tmLoginConfiguration.getBackendName(), tmToken),
                memberForServiceResponse, getMemberForServiceError) {

            // For Archtics, the token from the URL path is repeated here as X-Auth-Token. A HOST
            // configuration only logs.
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/vnd.amgr.v1.2+json");
                headers.put("Accept-Language", "en-us");
                if (tmLoginConfiguration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
                    headers.put("X-Auth-Token", tmToken);
                } else if(tmLoginConfiguration.getBackendName() == TMLoginApi.BackendName.HOST)
                {
                    Log.d(TAG, "Something wrong. This request should never be made for host.");
                }
                return headers;
            }

            // The headers from getParams are sent along with the certificate UID, read from
            // TMLoginApi when Volley asks for headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final Map<String, String> headers = new HashMap<String, String>();
                headers.putAll(getParams());
                headers.put("X-SSL-CERT-UID", TMLoginApi.getInstance(context).getUwdApiKey());
                return headers;
            }
        };

        return newRequest;
    }

    private static void onCompleted(final CompletionCallback completion, final boolean isSuccess, final String responseBody) {
        if (completion != null) {
            completion.onCompletion(isSuccess, responseBody);
        }
    }

    /**
     * An error response listener for the getMemberForService API.
     */
    static class TmxGetMemberForServiceVolleyErrorListener implements Response.ErrorListener {

        private static final String TAG = TmxGetMemberForServiceVolleyErrorListener.class.getSimpleName();

        Context mContext;
        TMLoginApi.BackendName mBackendName;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        CompletionCallback mCompletionCallback;

        TmxGetMemberForServiceVolleyErrorListener(final Context context, final TMLoginApi.BackendName backendName, CompletionCallback completion, final List<WeakReference<TMLoginListener>> listenersWeakRefs) {
            mContext = context;
            mBackendName = backendName;
            mListenersWeakRefs = listenersWeakRefs;
            mCompletionCallback = completion;
        }

        /**
         * Same rules as the account details error listener. A null error reaches only the
         * completion. Otherwise the completion gets the body when present, else the error text,
         * and listeners are always told of the failure.
         */
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (volleyError == null) {
                onCompleted(mCompletionCallback, false, "Empty error message");
                return;
            }

            final NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse != null && networkResponse.data != null) {
                String errorString = new String(networkResponse.data);
                Log.d(TAG, errorString);
                onCompleted(mCompletionCallback, false, errorString);
            } else {
                onCompleted(mCompletionCallback, false, volleyError.toString());
            }

            final TMLoginApi tmLoginApi = TMLoginApi.getInstance(mContext);
            tmLoginApi.notifyLoginFailed(mBackendName, networkResponse, mListenersWeakRefs);
        }
    }

    /**
     * A success response listener for the getMemberForService API.
     */
    static class TmxGetMemberForServiceVolleyResponseListener implements Response.Listener<String> {

        private static final String TAG = TmxGetMemberForServiceVolleyRequest.class.getSimpleName();

        Context mContext;
        TMLoginApi.BackendName mBackendName;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        CompletionCallback mCompletionCallback;
        boolean mLittleDudeFlow;

        TmxGetMemberForServiceVolleyResponseListener(final Context context, final TMLoginApi.BackendName backendName, final CompletionCallback completion
                , final List<WeakReference<TMLoginListener>> listenersWeakRefs, boolean littleDudeFlow) {
            mContext = context;
            mBackendName = backendName;
            mListenersWeakRefs = listenersWeakRefs;
            mCompletionCallback = completion;
            mLittleDudeFlow = littleDudeFlow;
        }

        private void reportFailure(final String message) {
            onCompleted(mCompletionCallback, false, message);
            TMLoginApi.getInstance(mContext).notifyLoginFailed(mBackendName, null, mListenersWeakRefs);
        }

        /**
         * First step of a two-request chain. The token in the reply is stored as the member id,
         * then used to fetch the member itself.
         */
        @Override
        public void onResponse(String response) {
            Log.d(TAG, String.format("member for service server response: %s", TextUtils.isEmpty(response) ? " empty or null" : response));

            // An empty body ends the chain here, and the completion and the listeners are told of
            // the failure. The same holds when parsing fails.
            if (TextUtils.isEmpty(response)) {
                reportFailure("Empty response");
                return;
            }

            final TmxGetMemberResponseBody memberForServiceResponseBody = ((TmxGetMemberResponseBody) TmxGetMemberResponseBody.fromJson(response));
            if (memberForServiceResponseBody != null) {
                final TMLoginApi tmLoginApi = TMLoginApi.getInstance(mContext);
                // Stored before the configuration is checked, so it is kept even if the next
                // request cannot be made.
                tmLoginApi.writeMemberId(memberForServiceResponseBody.mMemberToken);

                if (tmLoginApi.getCurrentLoginConfiguration(mBackendName) != null) {
                    // The follow-up listeners get the same completion, listeners and
                    // mLittleDudeFlow value, so the outcome of the whole chain is reported through
                    // them.
                    final StringRequest getMemberRequest = TmxGetMemberVolleyRequest.newInstance(tmLoginApi.getCurrentLoginConfiguration(mBackendName)
                            , memberForServiceResponseBody.mMemberToken, tmLoginApi.getAccessToken(mBackendName)
                            , new TmxGetMemberVolleyRequest.TmxGetMemberVolleyResponseListener(mContext, mBackendName
                                    , mCompletionCallback
                                    , mListenersWeakRefs
                                    , mLittleDudeFlow)
                            , new TmxGetMemberVolleyRequest.TmxGetMemberVolleyErrorListener(mContext, mBackendName
                                    , mCompletionCallback
                                    , mListenersWeakRefs));

                    // One attempt with a 10000 ms timeout. With zero retries, the backoff
                    // multiplier of 1.0 has no effect.
                    getMemberRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                    TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(getMemberRequest);
                } else {
                    // Without a configuration the chain stops; the failure is logged and reported
                    // to the completion and the listeners.
                    Log.e(TAG, String.format("%s configuration object is null. Cannot proceed making get member request.", mBackendName.toString()));
                    reportFailure("Configuration object is null");
                }
            } else {
                reportFailure(response);
            }
        }
    }
}
