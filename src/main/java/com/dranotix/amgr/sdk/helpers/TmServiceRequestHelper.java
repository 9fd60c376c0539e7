/*
 * Builds web clients for the member and posting service endpoints. A lazily created singleton
 * reads the API base URL from the global config once, then maps each request type to a path,
 * filling the member id into paths that hold a %s slot. The session header list is built
 * separately, so callers take a client from initializeClient and headers from initializeHeaders.
 */
package com.dranotix.amgr.sdk.helpers;

import android.util.Log;

import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.objects.TmResultType;
import com.dranotix.amgr.sdk.sal.TmWebClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TmServiceRequestHelper
{

    private static final String TAG = MiscUtils.makeLogTag(TmServiceRequestHelper.class);
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile TmServiceRequestHelper sServiceHelper;

    public static TmServiceRequestHelper getInstance()
    {
        if (sServiceHelper == null)
        {
            synchronized (TmServiceRequestHelper.class)
            {
                // Rechecked under the lock so two threads that both passed the first check do not
                // each build an instance.
                if (sServiceHelper == null)
                {
                    sServiceHelper = new TmServiceRequestHelper();
                }
            }
        }
        return sServiceHelper;
    }

    private TmServiceRequestHelper()
    {
        // Read once here, so the global config must be ready before the first getInstance call,
        // and later config changes do not reach this instance.
        baseUrl = AmgrGlobal.getInstance().getConfig().getTmServiceParams().apiUrl;
    }

    private static final String PATH_LOGIN = "/session";
    private static final String PATH_LOGOUT = "/session";
    /**
     * Paths with %s get the member id through String.format; a null id becomes the text "null" in
     * the path.
     */
    private static final String PATH_GET_MEMBER = "/member/%s";
    private static final String PATH_FORGOT_PASSWORD = "/member/password";
    private static final String PATH_CREATE_PASSWORD = "/member/%s/password";
    private static final String PATH_SWITCH_ACCOUNT = "/session";
    private static final String PATH_EDIT_PROFILE = "/member/%s";
    private static final String PATH_GET_POSTING_POLICIES = "/member/%s/posting/policy";
    private static final String PATH_GET_PAYOUT_PREFERENCE = "/member/%s/posting/payoutpreference";
    private static final String PATH_GET_SELLERS_GUIDE_LISTED = "/posting/priceguide/active";
    private static final String PATH_GET_SELLERS_GUIDE_SOLD = "/posting/priceguide/recent";
    private static final String PATH_POST_TICKETS = "/member/%s/posting";
    private static final String PATH_GET_POSTINGS = "/member/%s/postings";

    String baseUrl = "";

    /**
     * For types whose path has no %s, memberId is ignored; for example GET_MEMBER with id 42 gives
     * baseUrl + "/member/42". A null type makes the switch throw NullPointerException.
     */
    public TmWebClient initializeClient(TmResultType type, String memberId)
    {
        switch (type)
        {
            case LOGIN: return TmWebClient.Instance(baseUrl + PATH_LOGIN);
            case LOGOUT: return TmWebClient.Instance(baseUrl + PATH_LOGOUT);
            case GET_MEMBER: return TmWebClient.Instance(baseUrl + String.format(PATH_GET_MEMBER, memberId));
            case GET_TEMP_PASSWORD: return TmWebClient.Instance(baseUrl + PATH_FORGOT_PASSWORD);
            case CREATE_PASSWORD: return TmWebClient.Instance(baseUrl + String.format(PATH_CREATE_PASSWORD, memberId));
            case SWITCH_ACCOUNT: return TmWebClient.Instance(baseUrl + PATH_SWITCH_ACCOUNT);
            case EDIT_PROFILE: return TmWebClient.Instance(baseUrl + String.format(PATH_EDIT_PROFILE, memberId));
            case GET_POSTING_POLICIES: return TmWebClient.Instance(baseUrl + String.format(PATH_GET_POSTING_POLICIES, memberId));
            case GET_PAYOUT_PREFERENCE: return TmWebClient.Instance(baseUrl + String.format(PATH_GET_PAYOUT_PREFERENCE, memberId));
            case GET_SELLERS_GUIDE_LISTED: return TmWebClient.Instance(baseUrl + PATH_GET_SELLERS_GUIDE_LISTED);
            case GET_SELLERS_GUIDE_SOLD: return TmWebClient.Instance(baseUrl + PATH_GET_SELLERS_GUIDE_SOLD);
            case POST_TICKETS:
                String postTicketsUrl = baseUrl + String.format(PATH_POST_TICKETS, memberId);
                Log.d(TAG, "initializeClient() - postTicketsUrl: " + postTicketsUrl);
                return TmWebClient.Instance(postTicketsUrl);
            case GET_POSTINGS:
                String getPostingsUrl = baseUrl + String.format(PATH_GET_POSTINGS, memberId);
                Log.d(TAG, "initializeClient() - getPostingsUrl: " + getPostingsUrl);
                return TmWebClient.Instance(getPostingsUrl);
        }
        // Reached only for a type with no case above.
        return null;
    }

    public List<BasicNameValuePair> initializeHeaders(String accessToken)
    {
        // A new list on each call, so callers can add their own headers without affecting other
        // requests.
        List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("X-Session-Id", accessToken));
        return headers;
    }

}
