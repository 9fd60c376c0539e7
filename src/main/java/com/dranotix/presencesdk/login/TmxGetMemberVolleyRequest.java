/*
 * Builds a Volley GET that fetches a member record by id, and provides the listeners that handle
 * its outcome. newInstance takes the success and error listeners as parameters, and the two nested
 * listener classes implement them. Its headers depend on the backend in the configuration. On
 * success the JSON is parsed into archtics member info and written to a local file, then
 * TMLoginApi notifies listeners of login success. On error TMLoginApi notifies them of failure.
 * Both paths first report to an optional CompletionCallback through onCompleted.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranotix.presencesdk.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmxGetMemberVolleyRequest {
    private static final String TAG = TmxGetMemberVolleyRequest.class.getSimpleName();

    /**
     * Joins the member URL constant and the id with a slash, so memberId "42" gives
     * GET_MEMBER_URL_PATH followed by "/42". The id is not URL-encoded, so reserved characters in
     * it go into the path unchanged.
     */
    private static String getMemberUrl(String memberId, String apiKey) {
        return String.format("%s/%s", TmxLoginGlobalConstants.GET_MEMBER_URL_PATH, memberId);
    }

    static StringRequest newInstance(final TMLoginConfiguration config,
                                     final String memberId,
                                     final String accessToken,
                                     final Response.Listener<String> responseListener,
                                     final Response.ErrorListener errorListener) {
        return new StringRequest(Request.Method.GET,
                getMemberUrl(memberId, config.mUwdApiKey),
                responseListener,
                errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();

                headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_CONTENT_TYPE, TmxLoginConstants.AccountDetails.HEADER_VALUE_CONTENT_TYPE);
                headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_ACCEPT, TmxLoginConstants.AccountDetails.HEADER_VALUE_ACCEPT);
                headers.put(TmxLoginConstants.AccountDetails.HEADER_KEY_ACCEPT_LANGUAGE, TmxLoginConstants.AccountDetails.HEADER_VALUE_ACCEPT_LANGUAGE);

                headers.put(TmxLoginConstants.Member.ARCHTICS_HEADER_OS_NAME_KEY,
                        TmxLoginConstants.Member.ARCHTICS_HEADER_OS_NAME_VALUE);
                headers.put(TmxLoginConstants.Member.ARCHTICS_HEADER_OS_VERSION_KEY, Build.VERSION.RELEASE);

                // Only the ARCHTICS backend gets the auth token, client id and API key headers.
                // For HOST the code logs and adds nothing beyond the common headers.
                if (config.getBackendName() == TMLoginApi.BackendName.ARCHTICS) {
                    headers.put(TmxLoginConstants.Member.HEADER_KEY_GET_MEMBER_AUTH_TOKEN, accessToken);
                    headers.put(TmxLoginConstants.Member.ARCHTICS_HEADER_KEY_CLIENT_ID, config.mConsumerKey);
                    headers.put(TmxLoginConstants.Member.ARCHTICS_HEADER_API_KEY, config.mArchticsApiKey);
                } else if (config.getBackendName() == TMLoginApi.BackendName.HOST) {
                    Log.d(TAG, "Something wrong. This request should never be made for host.");
                }

                return headers;
            }
        };
    }

    /**
     * Handles a successful HTTP reply. Its fields are set once in the constructor, and
     * mLittleDudeFlow is passed unchanged to notifyLoginSuccessfull.
     */
    static class TmxGetMemberVolleyResponseListener implements Response.Listener<String> {
        private static final String TAG = TmxAccountDetailsVolleyRequest.TmxMemberVolleyResponseListener.class.getSimpleName();
        Context mContext;
        TMLoginApi.BackendName mBackendName;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        CompletionCallback mCompletion;
        boolean mLittleDudeFlow;

        TmxGetMemberVolleyResponseListener(Context context,
                                                          TMLoginApi.BackendName backendName,
                                                          CompletionCallback completion,
                                                          List<WeakReference<TMLoginListener>> listenersWeakRefs,
                                                          boolean littleDudeFlow) {
            mContext = context;
            mBackendName = backendName;
            mListenersWeakRefs = listenersWeakRefs;
            mCompletion = completion;
            mLittleDudeFlow = littleDudeFlow;
        }

        @Override
        public void onResponse(String response) {
            // A null or empty body ends here with a failed completion, and login listeners are not
            // notified.
            if(TextUtils.isEmpty(response)) {
                onCompleted(mCompletion, false, "Empty Response");
                return;
            }

            TmxAccountDetailsResponseBody.TmxArchticsMemberInfo memberInfo =
                    TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.fromJson(response);
            // A null parse result is treated the same way: failed completion, no listener
            // notification.
            if (memberInfo == null) {
                Log.d(TAG, "failed to deserialize json object");
                onCompleted(mCompletion, false, "failed to deserialize json object");
                return;
            }

            // Writes the parsed info to the archtics member-info file. The completion callback
            // gets true with an empty message only when the write succeeds.
            TmxLoginSdkDataStore<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo> dataStore = new TmxLoginSdkDataStore<>(mContext);
            boolean saveSuccess = dataStore.storeLatestDataToLocalFile(memberInfo,
                    TmxLoginConstants.AccountDetails.ARCHTICS_MEMBER_INFO_SERIALIZED_FILE_NAME);
            if (!saveSuccess) {
                Log.d(TAG, "Failed to serialize archtics member info object.");
                onCompleted(mCompletion, false, "Failed to serialize archtics member info object.");
            } else {
                // save data locally success and notify listeners
                onCompleted(mCompletion, true, "");
            }

            // This runs after either save branch, so the success notification to listeners follows
            // the completion callback whether or not the save worked.
            TMLoginApi login = TMLoginApi.getInstance(mContext);

            if (login.getMemberId() != null)
                Log.d(TAG, "memberId: " + login.getMemberId());
            if (login.getAccessToken(mBackendName) != null)
                Log.d(TAG, "access token present");
            TMLoginApi.MemberInfo infoObj = new TMLoginApi.MemberInfo(memberInfo);
            login.notifyLoginSuccessfull(mBackendName, infoObj, mListenersWeakRefs, mLittleDudeFlow);
        }
    }

    static class TmxGetMemberVolleyErrorListener implements Response.ErrorListener {
        private static final String TAG = TmxAccountDetailsVolleyRequest.TmxMemberVolleyErrorListener.class.getSimpleName();
        Context mContext;
        TMLoginApi.BackendName mBackendName;
        List<WeakReference<TMLoginListener>> mListenersWeakRefs;
        CompletionCallback mCompletion;

        TmxGetMemberVolleyErrorListener(Context context,
                                                       TMLoginApi.BackendName backendName,
                                                       CompletionCallback completion,
                                                       List<WeakReference<TMLoginListener>> listenersWeakRefs) {
            mContext = context;
            mBackendName = backendName;
            mListenersWeakRefs = listenersWeakRefs;
            mCompletion = completion;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A null error reports failure to the completion callback only; listeners get no
            // failure notice in that case.
            if (error == null) {
                onCompleted(mCompletion, false, "Empty error message");
                return;
            }

            NetworkResponse response = error.networkResponse;
            // The completion callback gets the response body when present, else the error text.
            // notifyLoginFailed below runs either way, and response may be null there.
            if (response != null && response.data != null) {
                String msg = new String(response.data);
                Log.d(TAG, msg);
                onCompleted(mCompletion, false, msg);
            } else {
                onCompleted(mCompletion, false, error.toString());
            }

            TMLoginApi.getInstance(mContext).notifyLoginFailed(mBackendName, response, mListenersWeakRefs);
        }
    }

    /**
     * Shared by both listeners, so a null callback is skipped instead of being invoked.
     */
    private static void onCompleted(final CompletionCallback callback,
                                    final boolean isSuccess,
                                    String message) {
        if (callback != null) {
            callback.onCompletion(isSuccess, message);
        }
    }
}
