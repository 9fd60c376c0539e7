/*
 * Builds the Volley GET request for the member account details endpoint, plus the two callbacks
 * that handle its outcome. Headers are assembled when Volley asks for them, reading the current
 * access token, member id and certificate key from the TMLoginApi singleton; the header set
 * depends on the configuration's backend. The error listener passes the failure body or error text
 * to an optional completion callback and then tells login listeners of the failure. The success
 * listener parses the JSON, stores the backend's member info in a local file, reports to the
 * completion, and then notifies listeners with the member info.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class to get the member info from Archtics or Host.
 *
 */
class TmxAccountDetailsVolleyRequest {

    /**
     * The URL is fixed and the caller supplies the listeners. The anonymous request keeps the
     * context and uses it to reach TMLoginApi each time headers are requested.
     */
    static StringRequest newInstance(final Context context, final TMLoginConfiguration tmLoginConfiguration, final Response.Listener<String> memberVolleyResponseListener, final Response.ErrorListener errorListener) {

        final StringRequest newRequest = new StringRequest(StringRequest.Method.GET,
                getAccountDetailsUrl(tmLoginConfiguration.mUwdApiKey),
                memberVolleyResponseListener,
                errorListener) {

            // Volley calls this at send time, so token and member id values written to TMLoginApi
            // after the request is built are still picked up. A backend other than ARCHTICS or
            // HOST gets only the four common headers.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                final TMLoginApi tmLoginApi = TMLoginApi.getInstance(context);
                final Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                headers.put("Accept", "application/vnd.amgr.v1.2+json");
                headers.put("Accept-Language", "en-us");
                // The certificate UID header takes the key held by TMLoginApi, not mUwdApiKey from
                // this configuration.
                headers.put("X-SSL-CERT-UID", TMLoginApi.getInstance(context).getUwdApiKey());

                if (tmLoginConfiguration.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
                    headers.put("Access-Token-Archtics", tmLoginApi.getAccessToken(tmLoginConfiguration.getBackendName()));
                    headers.put("Client-Id", tmLoginConfiguration.mConsumerKey);
                    headers.put("Member-Id", tmLoginApi.getMemberId());
                    headers.put("Api-Key-Archtics", tmLoginConfiguration.mArchticsApiKey);
                } else if (tmLoginConfiguration.getBackendName() == TMLoginApi.BackendName.HOST) {
                    headers.put("Access-Token-Host", tmLoginApi.getAccessToken(tmLoginConfiguration.getBackendName()));
                    headers.put("Api-Key-Uwd", tmLoginConfiguration.mUwdApiKey);
                    headers.put("Session-Id-Host", TmxLoginConstants.AccountDetails.HEADER_VALUE_SESSION_ID_VALUE);
                }
                return headers;
            }
        };

        return newRequest;
    }

    /**
     * Concatenates the base address and the endpoint path into one absolute URL.
     */
    private static String getAccountDetailsUrl(final String mApiKey) {
        return String.format("%s%s", "https://uapi.dranotix.com"
                , "/tmx/v1/member/account/details.json");
    }

    /**
     * A null completion is skipped, so callers may pass none and listeners still receive their
     * notifications.
     */
    private static void onCompleted(final CompletionCallback completion, final boolean isSuccess, final String responseBody) {
        if (completion != null) {
            completion.onCompletion(isSuccess, responseBody);
        }
    }

    /**
     * An error response listener for the account details API.
     */
    static class TmxMemberVolleyErrorListener implements Response.ErrorListener {

        private static final String TAG = TmxMemberVolleyErrorListener.class.getSimpleName();
        Context mContext;
        TMLoginApi.BackendName mBackendName;
        /**
         * Listeners are held through weak references, so they can be garbage-collected while a
         * request is pending. The list is handed to TMLoginApi unchanged.
         */
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        CompletionCallback mCompletion;

        TmxMemberVolleyErrorListener(final Context context, final TMLoginApi.BackendName backendName, final CompletionCallback completion, final List<WeakReference<TMLoginListener>> listenersWeakRefs) {
            mContext = context;
            mBackendName = backendName;
            mCompletion = completion;
            mListenersWeakRefs = listenersWeakRefs;
        }

        /**
         * A null error reaches only the completion. Otherwise the completion gets the response
         * body when present, else the error text. Login listeners are told of the failure in every
         * such case, with a response that may be null.
         */
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            if (volleyError == null) {
                onCompleted(mCompletion, false, "Empty error message");
                return;
            }

            final TMLoginApi tmLoginApi = TMLoginApi.getInstance(mContext);
            final NetworkResponse networkResponse = volleyError.networkResponse;

            if (networkResponse != null && networkResponse.data != null) {
                // Decodes the body with the platform default charset, which is UTF-8 on Android.
                String errorString = new String(networkResponse.data);
                Log.d(TAG, errorString);
                onCompleted(mCompletion, false, errorString);
            } else {
                onCompleted(mCompletion, false, volleyError.toString());
            }

            // Runs after the completion call, so the completion learns of the failure first. The
            // response passed here may be null when the error carried none.
            tmLoginApi.notifyLoginFailed(mBackendName, networkResponse, mListenersWeakRefs);
        }
    }

    /**
     * A success response listener for the account details API.
     */
    static class TmxMemberVolleyResponseListener implements Response.Listener<String> {

        private static final String TAG = TmxMemberVolleyResponseListener.class.getSimpleName();
        Context mContext;
        TMLoginApi.BackendName mBackendName;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        CompletionCallback mCompletion;
        /**
         * Passed through unchanged to the success notification.
         */
        boolean mFedLoginFlow;

        TmxMemberVolleyResponseListener(final Context context, final TMLoginApi.BackendName backendName, CompletionCallback completion, final List<WeakReference<TMLoginListener>> listenersWeakRefs, boolean fedLoginFlow) {
            mContext = context;
            mBackendName = backendName;
            mCompletion = completion;
            mListenersWeakRefs = listenersWeakRefs;
            mFedLoginFlow = fedLoginFlow;
        }

        /**
         * An empty body or unparseable JSON ends the call after reporting failure to the
         * completion only; listeners are not notified in those cases. A backend other than
         * ARCHTICS or HOST produces no callback at all.
         */
        @Override
        public void onResponse(String serverResponse) {

            if (TextUtils.isEmpty(serverResponse)) {
                onCompleted(mCompletion, false, "Empty Response");
                return;
            }

            final TMLoginApi tmLoginApi = TMLoginApi.getInstance(mContext);
            final TmxAccountDetailsResponseBody accountDetailsResponseBody = ((TmxAccountDetailsResponseBody) TmxAccountDetailsResponseBody.fromJson(serverResponse));

            if (accountDetailsResponseBody == null) {
                Log.d(TAG, "failed to deserialize json object");
                onCompleted(mCompletion, false, "Failed to deserialize member object");
                return;
            }

            if (TMLoginApi.BackendName.ARCHTICS == mBackendName) {
                final TmxAccountDetailsResponseBody.TmxArchticsMemberInfo mArchticsMemberInfo = accountDetailsResponseBody.getArchticsMemberInfo();
                //Logic to handle the response if the member info is null or not
                if (mArchticsMemberInfo == null) {
                    Log.d(TAG, "Null or empty archtics member info response.");
                    onCompleted(mCompletion, false, "Null or empty archtics member info response");
                    return;
                }

                // The member info is written to a backend-specific file through
                // TmxLoginSdkDataStore. The completion receives true with an empty body only when
                // this write succeeds.
                if (!new TmxLoginSdkDataStore<>(mContext).storeLatestDataToLocalFile(mArchticsMemberInfo, "archtics_member_info.ser")) {
                    Log.d(TAG, "Failed to serialize archtics member info object.");
                    onCompleted(mCompletion, false, "Failed to serialize archtics member info object");
                } else {
                    onCompleted(mCompletion, true, "");
                }

                // Listeners are notified after either outcome of the write, so they receive the
                // member info even when the completion was told of a failure.
                final TMLoginApi.MemberInfo memberInfo = new TMLoginApi.MemberInfo(mArchticsMemberInfo);
                tmLoginApi.notifyLoginSuccessfull(mBackendName, memberInfo, mListenersWeakRefs, mFedLoginFlow);
            } else if (TMLoginApi.BackendName.HOST == mBackendName) {
                final TmxAccountDetailsResponseBody.TmxHostMemberInfo mHostMemberInfo = accountDetailsResponseBody.getHostMemberInfo();
                //Logic to handle the response if the member info is null or not
                if (mHostMemberInfo == null) {
                    Log.d(TAG, "Null or empty host member info response.");
                    onCompleted(mCompletion, false, "Null or empty host member info response");
                    return;
                }

                // Mirrors the Archtics branch with the host member info type and its own file
                // name, so the two backends' stored data do not overwrite each other.
                if (!new TmxLoginSdkDataStore<>(mContext).storeLatestDataToLocalFile(mHostMemberInfo, "host_member_info.ser")) {
                    Log.d(TAG, "Failed to serialize host member info object.");
                    onCompleted(mCompletion, false, "Failed to serialize host member info object");
                } else {
                    onCompleted(mCompletion, true, "");
                }

                final TMLoginApi.MemberInfo memberInfo = new TMLoginApi.MemberInfo(mHostMemberInfo);
                tmLoginApi.notifyLoginSuccessfull(mBackendName, memberInfo, mListenersWeakRefs, mFedLoginFlow);
            }
        }
    }
}
