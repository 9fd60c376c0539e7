/*
 * Sends the SDK's account, inventory, posting, transfer and policy calls to the configured apiUrl
 * as Volley JSON requests, with one method per call. Each method builds a URL from a path template
 * plus member, event or ticket ids and puts the session id into an X-Session-Id header map. Where
 * a body is needed, it fills a JSONObject by hand or through Gson, then queues a
 * CustomJsonObjectRequest on mVolley. Answers arrive later on Volley's listeners. A success body
 * is turned back into text and passed to the matching parse method, and every VolleyError is
 * converted by VolleyErrorHelper and passed to handleError. CustomJsonObjectRequest merges the
 * common headers with the per-call headers, gives each request a single attempt and turns an empty
 * response body into a dummy success object.
 */
package com.dranotix.amgr.sdk.sal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.dranotix.amgr.sdk.app.IgnoreCacheControlHttpHeaderParser;
import com.dranotix.amgr.sdk.app.TmVolleyWrapper;
import com.dranotix.amgr.sdk.helpers.VolleyErrorHelper;
import com.dranotix.amgr.sdk.objects.TmAcceptDecline;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordInfo;
import com.dranotix.amgr.sdk.objects.TmEditProfileInfo;
import com.dranotix.amgr.sdk.objects.TmErrorCode;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPendingItemsType;
import com.dranotix.amgr.sdk.objects.TmPostingBase;
import com.dranotix.amgr.sdk.objects.TmServiceParams;
import com.dranotix.amgr.sdk.objects.TmTransfer;
import com.dranotix.amgr.sdk.objects.TmUser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns as soon as its request is queued, so results reach callers only
 * through the parse and handleError methods called from the Volley callbacks. mServiceParams,
 * mVolley and msTimeOutMilliSecs are used here but come from the supertype.
 */
class TmRealDataProvider<T> extends TmBaseDataProvider implements ITmDataProvider {

    /**
     * Log tag used in the error paths below.
     */
    private static final String TAG = "TmDataProvider";

    /**
     * Path templates are appended to mServiceParams.apiUrl. Each %s is filled by String.format in
     * order, usually member id first, and the values go in without URL encoding.
     */
    protected static final String PATH_UPCOMING_EVENTS = "/member/%s/inventory/events";
    protected static final String PATH_NEXT_EVENTS = "/member/%s/inventory/search?filter=next";
    /**
     * This template already ends in a query parameter, so getEventTickets appends each further
     * parameter starting with '&'.
     */
    protected static final String PATH_EVENT_TICKETS = "/member/%s/inventory/search?intersect=1";
    /**
     * Shared by doAccountLink, which POSTs a validation code, and requestAccountLinkEmail, which
     * uses GET; only the HTTP method differs between the two calls.
     */
    private static final String PATH_ACCOUNT_LINK = "/member/%s/posting/accountlink";
    private static final String PATH_PRICING_GUIDE_ACTIVE = "/posting/priceguide/active";
    private static final String PATH_PRICING_GUIDE_RECENT = "/posting/priceguide/recent";
    /**
     * Same template as PATH_UPDATE_PAYOUT_PREFERENCE: getPayoutPreference reads with GET and
     * updatePayoutPreference writes with PATCH.
     */
    private static final String PATH_GET_PAYOUT_PREFERENCE = "/member/%s/posting/payoutpreference";
    /**
     * The trailing '?' lets getPostingPolicy append "ticket_id[]=...&" pairs directly after the
     * format step.
     */
    private static final String PATH_GET_POSTING_POLICIES = "/member/%s/posting/policy?";
    private static final String PATH_UPDATE_PAYOUT_PREFERENCE = "/member/%s/posting/payoutpreference";
    /**
     * loginUser POSTs here without a session header; PATH_LOGOUT names the same path.
     */
    private static final String PATH_LOGIN = "/session";
    private static final String PATH_LOGOUT = "/session";
    /**
     * Filled with the member id first, then the event id.
     */
    protected static final String PATH_GET_EVENT = "/member/%s/inventory/event/%s";
    protected static final String PATH_GET_MEMBER = "/member/%s";
    protected static final String PATH_CHANGE_PASSWORD = "/member/%s/password";
    protected static final String PATH_GET_TERMS_OF_USE = "/text/termsofuse";
    protected static final String PATH_ACCEPT_TERMS_OF_USE = "/member/%s/accept";
    protected static final String PATH_EDIT_PROFILE = "/member/%s";
    protected static final String PATH_GET_PASSWORD_POLICY = "/member/password/policy";
    protected static final String PATH_GET_MERGE_TAGS = "/text/mergetags";
    protected static final String PATH_PENDING_POSTED_FOR_SALE = "/member/%s/postings";
    protected static final String PATH_PENDING_INCOMING = "/transfer/invites";
    protected static final String PATH_PENDING_OUTGOING = "/member/%s/transfers";
    /**
     * doPostTickets appends "/<posting_id>" to this path when it edits an existing posting.
     */
    protected static final String PATH_POST_TICKETS_FOR_SALE = "/member/%s/posting";
    /**
     * deletePosting and getPosting share this template; the HTTP method each one uses decides the
     * action.
     */
    protected static final String PATH_POSTING_DELETE = "/member/%s/posting/%s";
    protected static final String PATH_POSTING_GET = "/member/%s/posting/%s";
    protected static final String PATH_TRANSFER_DELETE = "/member/%s/transfer/%s";
    protected static final String PATH_SENDER_TRANSFER = "/member/%s/transfer";
    protected static final String PATH_ACCEPT_DECLINE_TRANSFER_INVITE = "/transfer/invite/%s";
    /**
     * The trailing '?' lets getTransferPolicies append "event_id[]=...&" pairs straight after it.
     */
    protected static final String PATH_EVENT_TRANSFER_POLICY = "/transfer/policy?";
    protected static final String PATH_TICKET_RENDER_DATA = "/render/ticket?member_id=%s&ticket_id[]=%s";
    /**
     * getTicketRenderData appends one "&ticket_id[]=" pair per id to this base.
     */
    protected static final String PATH_TICKET_RENDER_DATA_EX = "/render/ticket?member_id=%s";

    /**
     * Hands every collaborator to the supertype unchanged. No request is sent until one of the
     * data methods is called.
     */
    public TmRealDataProvider(Context context, TmServiceParams params, TmVolleyWrapper volley, TmEventServiceEx.ISalDataListener listener, TmEventServiceEx.CallerReference caller) {
        super(context, params, volley, listener, caller);
    }

    /**
     * Fetches inventory for several events in one GET, using each list element's toString() as an
     * event_id[] value. Example: member M with events [E1, E2] gives apiUrl +
     * "/member/M/inventory/search?intersect=1&event_id[]=E1&event_id[]=E2". An empty list leaves
     * only intersect=1, and a null element throws NullPointerException before anything is queued.
     */
    @Override
    public void getEventTickets(TmUser pUser, List pList) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_EVENT_TICKETS, pUser.mMemberId);

        Iterator lIterator = pList.iterator();
        while (lIterator.hasNext()) {
            Object lO = lIterator.next();
            lURL = lURL + String.format("&event_id[]=%s", lO.toString());
        }

        // Per-call headers. CustomJsonObjectRequest.getHeaders merges them over the common headers
        // at send time, so X-Session-Id replaces any common header with the same name.
        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        // Uses the six-argument constructor, so shouldCache stays true for this GET.
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                // The parsed JSONObject is turned back into a string because the parse methods
                // take raw JSON text. An exception there is only printed; handleError is not
                // called for it.
                try {
                    parseTmEventsResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                // Network failures, HTTP error statuses and ParseErrors, including a body that is
                // not a JSON object, all land here and are mapped to a TmApiErrorResponse.
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        // Queuing is the last step because Volley may dispatch the request at once, so the URL,
        // headers and body must be final by now.
        mVolley.addToRequestQueue(request);
    }

    /**
     * Example: member M gives apiUrl + "/member/M/inventory/search?filter=next". Among the success
     * listeners here, this one alone turns its own parse failures into an error report.
     */
    @Override
    public void getNextEvents(TmUser pUser) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_NEXT_EVENTS, pUser.mMemberId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseTmEventsResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();

                    // A parse exception becomes a LocalError response that carries the message and
                    // the full stack trace. The listener then sees this failure through
                    // handleError, the same way it sees a network error.
                    TmApiErrorResponse lApiError = new TmApiErrorResponse();
                    lApiError.errorCode = TmErrorCode.LocalError;
                    lApiError.description = pE.getMessage();
                    lApiError.stackTrace = Log.getStackTraceString(pE);

                    handleError(lApiError);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);
    }

    /**
     * GETs the member's event inventory and passes it to parseTmUpcomingEventsResult, not the
     * parser the two search calls use.
     */
    @Override
    public void getUpcomingEvents(TmUser pUser) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_UPCOMING_EVENTS, pUser.mMemberId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseTmUpcomingEventsResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);
    }

    /**
     * Builds one render request for all ticket ids. Example: member M with ids [T1, T2] gives
     * apiUrl + "/render/ticket?member_id=M&ticket_id[]=T1&ticket_id[]=T2". An empty list sends
     * member_id alone.
     */
    @Override
    public void getTicketRenderData(TmUser pUser, ArrayList pTicketIds) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_TICKET_RENDER_DATA_EX, pUser.mMemberId);

        Iterator lIterator = pTicketIds.iterator();
        while (lIterator.hasNext()) {
            Object lO = lIterator.next();
            lURL = lURL + "&ticket_id[]=" + lO.toString();
        }

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseTicketRenderDataResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);
    }

    /**
     * Picks a path for the pending-item type and fills it with the member id. Any type other than
     * the three checked, including null, returns the empty string.
     */
    private static String buildPendingItemsUrl(TmPendingItemsType pPendingItemsType, String pMemberId, String pOptions) {
        String lResult = "", lPath;

        if (pPendingItemsType == TmPendingItemsType.PostedForSale) {
            lPath = PATH_PENDING_POSTED_FOR_SALE;
            lResult = String.format(lPath, pMemberId);
        } else if (pPendingItemsType == TmPendingItemsType.IncomingOffers) {
            // IncomingOffers uses a member-scoped path written inline, with the member id in place
            // of %s.
            lPath = "/member/%s/transfer/invites";
            lResult = String.format(lPath, pMemberId);
        } else if (pPendingItemsType == TmPendingItemsType.OutgoingOffers) {
            lPath = PATH_PENDING_OUTGOING;
            lResult = String.format(lPath, pMemberId);
        }

        return lResult;
    }

    /**
     * Example: OutgoingOffers for member M gives apiUrl + "/member/M/transfers". pPendingItemsType
     * is final so the success listener can pass it on, which lets parsePendingItemsResult tell the
     * three lists apart.
     */
    @Override
    public void getPendingItems(TmUser pUser, final TmPendingItemsType pPendingItemsType, String pOptions) {
        String lPath = buildPendingItemsUrl(pPendingItemsType, pUser.mMemberId, pOptions);
        String lURL = mServiceParams.apiUrl + lPath;

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parsePendingItemsResult(pPendingItemsType, pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                // The converted error is logged before it is reported.
                Log.e(TAG, lApiError.toString());
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);
    }

    /**
     * POSTs the Gson form of the transfer to the member's transfer path.
     */
    @Override
    public void postTransfer(TmUser pUser, TmTransfer pTmTransfer) {

        String lURL = mServiceParams.apiUrl + String.format(PATH_SENDER_TRANSFER, pUser.mMemberId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        // The Gson text is parsed again into a JSONObject because JsonObjectRequest takes a
        // JSONObject body. Gson leaves out null fields by default. If parsing fails, the body is
        // null and the POST is sent without a body.
        Gson gson = new Gson();
        String lJsonStringValue = gson.toJson(pTmTransfer);

        JSONObject lJSONObject;
        try {
            lJSONObject = new JSONObject(lJsonStringValue);
        } catch (Exception pE) {
            pE.printStackTrace();
            lJSONObject = null;
        }

        // The trailing false turns off Volley caching, so this response is neither written to nor
        // served from the cache.
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.POST, lURL, params, lJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parsePostTransfer(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);
    }

    /**
     * Example: events [E1, E2] give apiUrl + "/transfer/policy?event_id[]=E1&event_id[]=E2&",
     * because each pair carries its own '&'. An empty list leaves the URL ending in '?'. The URL
     * holds no member id, so only the session header ties the call to pUser.
     */
    @Override
    public void getTransferPolicies(TmUser pUser, List pList) {

        // Event Transfer Policy
        String lPath = PATH_EVENT_TRANSFER_POLICY;
        String lURL = mServiceParams.apiUrl + lPath;

        Iterator lIterator = pList.iterator();
        while (lIterator.hasNext()) {
            Object lO = lIterator.next();
            lURL = lURL + String.format("event_id[]=%s&", lO.toString());
        }

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseTransferPolicyResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);
    }

    @Override
    public void acceptDeclineInvite(TmUser pUser, String pInviteId, TmAcceptDecline pTmAcceptDecline) {
        String lPath = PATH_ACCEPT_DECLINE_TRANSFER_INVITE;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pInviteId);

        if (pTmAcceptDecline.state == TmAcceptDecline.TmAcceptDeclineState.accepted) {
            lURL = lURL + "?member_id=" + pUser.mMemberId;
        }
        // Setting recipient to null keeps it out of the Gson body, since Gson skips null fields by
        // default. This also changes the caller's object.
        pTmAcceptDecline.recipient = null;

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        Gson gson = new Gson();
        String lJsonStringValue = gson.toJson(pTmAcceptDecline);

        JSONObject lJSONObject;
        try {
            lJSONObject = new JSONObject(lJsonStringValue);
        } catch (Exception pE) {
            pE.printStackTrace();
            lJSONObject = null;
        }

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(
                com.android.volley.Request.Method.PATCH,
                lURL,
                params,
                lJSONObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject pJSONObject) {
                        try {
                            parseAcceptDeclineInvite(pJSONObject.toString());
                        } catch (Exception pE) {
                            pE.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError pVolleyError) {
                        TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                        handleError(lApiError);
                    }
                },
                false);
        mVolley.addToRequestQueue(request);
    }

    /**
     * Example: member M and transfer X give DELETE apiUrl + "/member/M/transfer/X". If the reply
     * body is empty, parseNetworkResponse still hands parseDeleteTransfer a dummy JSON result.
     */
    @Override
    public void deleteTransfer(TmUser pUser, String pTransferID) {
        String lPath = PATH_TRANSFER_DELETE;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pUser.mMemberId, pTransferID);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.DELETE, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseDeleteTransfer(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                // Logs both the raw VolleyError and the converted error before reporting.
                Log.e(TAG, pVolleyError.toString());
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                Log.e(TAG, lApiError.toString());
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);
    }

    /**
     * Copies the name/value pairs from TmWebClient.getCommonHeaders into a new map. Every element
     * must be a BasicNameValuePair, or the cast throws ClassCastException, and a repeated name
     * keeps its last value. getTmHeaders calls this again for each request, so the values are read
     * at send time.
     */
    protected Map getCommonHeaders() {
        Map<String, String> lHeaders = new HashMap<>();

        List lBasicNameValuePairList = TmWebClient.getCommonHeaders(mServiceParams);
        Iterator iterator = lBasicNameValuePairList.iterator();
        while (iterator.hasNext()) {
            BasicNameValuePair lBasicNameValuePair = (BasicNameValuePair) iterator.next();
            lHeaders.put(lBasicNameValuePair.getName(), lBasicNameValuePair.getValue());
        }

        return lHeaders;
    }

    /**
     * Starts from a fresh common-header map and copies the per-call headers on top, so a per-call
     * key replaces a common one. Example: common {A:1, B:2} plus additional {B:3, X-Session-Id:S}
     * gives {A:1, B:3, X-Session-Id:S}. A null map, as loginUser passes, leaves just the common
     * headers.
     */
    private Map getTmHeaders(Map pAdditionalHeaders) {
        Map lHeaders = getCommonHeaders();

        if (pAdditionalHeaders != null) {
            for (Object key : pAdditionalHeaders.keySet()) {
                lHeaders.put(key, pAdditionalHeaders.get(key));
            }
        }

        return lHeaders;
    }

    /**
     * JsonObjectRequest that takes its headers, retry policy and empty-body handling from the
     * enclosing provider. It is a non-static inner class because its constructor, getHeaders and
     * parseNetworkResponse call the provider's instance methods, so it can only be created from a
     * provider instance.
     */
    public class CustomJsonObjectRequest extends JsonObjectRequest {
        /**
         * Per-call headers, kept until Volley asks for them in getHeaders; null is allowed.
         */
        Map mAdditionalHeaders = null;

        /**
         * setRetryPolicy and setShouldCache run after super(), replacing the defaults the Volley
         * Request constructor sets. pShouldCache false keeps the request out of Volley's cache on
         * both read and write.
         */
        public CustomJsonObjectRequest(int pMethod, String pUrl, Map pAdditionalHeaders, JSONObject pJsonRequest, Response.Listener<JSONObject> pListener, Response.ErrorListener pErrorListener, boolean pShouldCache) {
            super(pMethod, pUrl, pJsonRequest, pListener, pErrorListener);
            this.mAdditionalHeaders = pAdditionalHeaders;
            setRetryPolicy(getTmRetryPolicy());
            setShouldCache(pShouldCache);
        }

        /**
         * Sets pShouldCache to true, which matches Volley's own default.
         */
        public CustomJsonObjectRequest(int pMethod, String pUrl, Map pAdditionalHeaders, JSONObject pJsonRequest, Response.Listener<JSONObject> pListener, Response.ErrorListener pErrorListener) {
            this(pMethod, pUrl, pAdditionalHeaders, pJsonRequest, pListener, pErrorListener, true);
        }

        /**
         * Volley calls this when it performs the request, so the header map is built at send time,
         * not when the request object is created.
         */
        @Override
        public Map getHeaders() throws AuthFailureError {
            return getTmHeaders(mAdditionalHeaders);
        }

        /**
         * Replaces JsonObjectRequest's parsing and runs on a Volley worker thread. The body is
         * decoded with the charset named in the response headers, or Volley's default if none is
         * named. The cache entry comes from
         * IgnoreCacheControlHttpHeaderParser.parseIgnoreCacheHeaders rather than
         * HttpHeaderParser.parseCacheHeaders.
         */
        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject;
                // new JSONObject("") would throw JSONException. An empty body, such as a 204 reply
                // to a DELETE, therefore still reaches the success listener instead of becoming a
                // ParseError.
                if (TextUtils.isEmpty(jsonString)) {
                    // Empty body: substitute a dummy success result for the status code
                    String lDummySuccessResult = getDummySuccessResult(response.statusCode);
                    jsonObject = new JSONObject(lDummySuccessResult);
                    return Response.success(jsonObject, IgnoreCacheControlHttpHeaderParser.parseIgnoreCacheHeaders(response));
                } else {
                    // A non-empty body that is not a JSON object throws JSONException here. It
                    // then becomes a ParseError and goes to the error listener instead of the
                    // success listener.
                    jsonObject = new JSONObject(jsonString);
                    return Response.success(jsonObject, IgnoreCacheControlHttpHeaderParser.parseIgnoreCacheHeaders(response));
                }
            } catch (UnsupportedEncodingException e) {
                // new String throws this when the headers name a charset the platform does not
                // support.
                return Response.error(new ParseError(e));
            } catch (JSONException je) {
                je.printStackTrace();
                return Response.error(new ParseError(je));
            }
        }
    }

    /**
     * Allows msTimeOutMilliSecs for the attempt, with 0 retries and a backoff multiplier of 1.0. A
     * timed-out request therefore fails once and is not resent, which also keeps POST, PUT and
     * PATCH calls from being repeated by Volley.
     */
    private RetryPolicy getTmRetryPolicy() {
        return new DefaultRetryPolicy(msTimeOutMilliSecs, 0, 1.0f);
    }

    /**
     * Example: member M with tickets [T1, T2] gives apiUrl +
     * "/member/M/posting/policy?ticket_id[]=T1&ticket_id[]=T2&". Each pair ends in '&', and an
     * empty list leaves the URL ending in '?'.
     */
    @Override
    public void getPostingPolicy(TmUser pUser, List pTicketIds) {
        String lPath = PATH_GET_POSTING_POLICIES;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pUser.mMemberId);

        Iterator lIterator = pTicketIds.iterator();
        while (lIterator.hasNext()) {
            Object lO = lIterator.next();
            lURL = lURL + String.format("ticket_id[]=%s&", lO.toString());
        }

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parsePostingPolicyResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);
    }

    /**
     * Sent with caching off, so a read made after updatePayoutPreference goes to the network
     * rather than to Volley's cache.
     */
    @Override
    public void getPayoutPreference(TmUser pUser) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_GET_PAYOUT_PREFERENCE, pUser.mMemberId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseGetPayoutPreferenceResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);
    }

    /**
     * PATCHes the Gson form of the preference. Null fields are left out of the body, and if the
     * conversion fails the request carries no body. Unlike the read, this uses the constructor
     * that keeps caching on.
     */
    @Override
    public void updatePayoutPreference(TmUser pUser, TmPayoutPreference pTmPayoutPreference) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_UPDATE_PAYOUT_PREFERENCE, pUser.mMemberId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        Gson gson = new Gson();
        String lJsonStringValue = gson.toJson(pTmPayoutPreference);

        JSONObject lJSONObject;
        try {
            lJSONObject = new JSONObject(lJsonStringValue);
        } catch (Exception pE) {
            pE.printStackTrace();
            lJSONObject = null;
        }

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.PATCH, lURL, params, lJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseUpdatePayoutPreference(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);
    }

    /**
     * POSTs {"validation_code": code} to the account-link path. The reply goes to the same parser
     * that requestAccountLinkEmail uses.
     */
    @Override
    public void doAccountLink(TmUser pUser, String pValidationCode) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_ACCOUNT_LINK, pUser.mMemberId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        JSONObject lJSONObject;
        try {
            HashMap lHashMap = new HashMap();
            lHashMap.put("validation_code", pValidationCode);
            lJSONObject = new JSONObject(lHashMap);
        } catch (Exception pE) {
            pE.printStackTrace();
            lJSONObject = null;
        }

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.POST, lURL, params, lJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseAccountLinkResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);
    }

    /**
     * pIsRecent chooses the recent or the active price guide. Example: event E, section S and
     * recent give "/posting/priceguide/recent?event_id=E&section=S". Event id and section are
     * inserted as given.
     */
    @Override
    public void getPostingGuideLineItems(TmUser pUser, String pEventId, String pSection, boolean pIsRecent) {
        String lPath = pIsRecent ? PATH_PRICING_GUIDE_RECENT : PATH_PRICING_GUIDE_ACTIVE;
        String lURL = mServiceParams.apiUrl + String.format("%s?event_id=%s&section=%s", lPath, pEventId, pSection);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        // Caching is off, so each event and section lookup goes to the network.
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parsePostingGuideLineItemsResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);

    }

    /**
     * One method covers both creating and editing. A posting_id of 0 or less POSTs to the member's
     * posting path, and a positive id PUTs to that path plus "/<id>". Example: member M with
     * posting_id 42 gives PUT apiUrl + "/member/M/posting/42".
     */
    @Override
    public void doPostTickets(TmUser pUser, TmPostingBase pTmPostingBase) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_POST_TICKETS_FOR_SALE, pUser.mMemberId);
        int lHttpMethod = com.android.volley.Request.Method.POST;
        // On an edit, sections is set to null on the caller's object, which Gson then leaves out
        // of the body.
        if (pTmPostingBase.posting_id > 0) {
            lURL += "/" + Integer.toString(pTmPostingBase.posting_id);
            lHttpMethod = com.android.volley.Request.Method.PUT;
            //JSON body should not contain sections field during an edit
            pTmPostingBase.sections = null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        Gson gson = new Gson();
        // Declared final so the error listener can log the exact body that was sent.
        final String lJsonStringValue = gson.toJson(pTmPostingBase);

        JSONObject lJSONObject;
        try {
            lJSONObject = new JSONObject(lJsonStringValue);
        } catch (Exception pE) {
            pE.printStackTrace();
            lJSONObject = null;
        }

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(lHttpMethod, lURL, params, lJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parsePostTicketsResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {

                // On failure, the whole serialized posting is written at debug level between BEGIN
                // and END markers, before the usual error conversion.
                Log.d(TAG, "Posting FAILED BEGIN");
                Log.d(TAG, lJsonStringValue);
                Log.d(TAG, "Posting FAILED END");

                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);

                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);

    }

    /**
     * DELETE for one posting, using the default caching flag. An empty reply becomes a dummy
     * success in parseNetworkResponse before parseDeletePosting sees it.
     */
    @Override
    public void deletePosting(TmUser pUser, String pPostingId) {
        String lPath = PATH_POSTING_DELETE;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pUser.mMemberId, pPostingId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.DELETE, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseDeletePosting(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                Log.e(TAG, lApiError.toString());
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);

    }

    /**
     * Reads one posting with caching off, using the same template as deletePosting but with GET.
     */
    @Override
    public void getPosting(TmUser pUser, String pPostingId) {
        String lPath = PATH_POSTING_GET;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pUser.mMemberId, pPostingId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseGetPostingResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                Log.e(TAG, lApiError.toString());
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);

    }

    /**
     * GETs the member record for pUser.mMemberId with the session header; errors are logged before
     * they are reported.
     */
    @Override
    public void getMember(TmUser pUser) {

        String lPath = PATH_GET_MEMBER;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pUser.mMemberId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseGetMemberResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                Log.e(TAG, lApiError.toString());
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);

    }

    /**
     * Takes a bare session id instead of a TmUser because the URL holds no member id; only the
     * header carries the session.
     */
    @Override
    public void getTermsOfUse(String pSessionId) {
        String lPath = PATH_GET_TERMS_OF_USE;
        String lURL = mServiceParams.apiUrl + lPath;

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseGetTermsOfUseResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                Log.e(TAG, lApiError.toString());
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);

    }

    /**
     * POSTs {"type": "terms_of_use", "value": pVersion} to the member's accept path.
     */
    @Override
    public void setTermsOfUseAgreed(TmUser pUser, String pVersion) {
        String lPath = PATH_ACCEPT_TERMS_OF_USE;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pUser.mMemberId);

        JSONObject lJSONObject = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null pVersion sends only the type
        // field.
        try {
            lJSONObject.put("type", "terms_of_use");
            lJSONObject.put("value", pVersion);
        } catch (Exception pE) {
            pE.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.POST, lURL, params, lJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseSetTermsOfUseAgreedResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                Log.e(TAG, lApiError.toString());
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);

    }

    /**
     * The GET counterpart of doAccountLink's POST on the same path. Caching is off, so each call
     * reaches the server.
     */
    @Override
    public void requestAccountLinkEmail(TmUser pUser) {
        String lURL = mServiceParams.apiUrl + String.format(PATH_ACCOUNT_LINK, pUser.mMemberId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseAccountLinkResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);
    }

    /**
     * PUTs {"current", "new"} to the password path for pInfo.member_id rather than a TmUser's id,
     * so the call works with or without a session.
     */
    @Override
    public void requestChangePassword(String pSessionID, TmCreatePasswordInfo pInfo) {
        String lPath = PATH_CHANGE_PASSWORD;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pInfo.member_id);

        JSONObject lJSONObject = new JSONObject();
        try {
            lJSONObject.put("current", pInfo.current);
            lJSONObject.put("new", pInfo.new_password);
        } catch (Exception pE) {
            pE.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        // The session header is added only for a non-empty id. With null or an empty id, only the
        // common headers are sent.
        if (!TextUtils.isEmpty(pSessionID)) {
            params.put("X-Session-Id", pSessionID);
        }

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.PUT, lURL, params, lJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseChangePasswordResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);
    }

    /**
     * PATCHes only the email taken from pInfo.member. A null email leaves the body as {}, because
     * put removes null values. A null pInfo.member throws NullPointerException, which the catch
     * absorbs, and the empty body is still sent.
     */
    @Override
    public void updateProfile(String pSessionID, TmEditProfileInfo pInfo) {
        String lPath = PATH_EDIT_PROFILE;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pInfo.member_id);

        JSONObject lJSONObject = new JSONObject();
        try {
            lJSONObject.put("email", pInfo.member.email);
        } catch (Exception pE) {
            pE.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pSessionID);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.PATCH, lURL, params, lJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    // The reply goes to parse204Result. An empty reply arrives here as the dummy
                    // success object built in parseNetworkResponse.
                    parse204Result(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);
    }

    /**
     * Fetches one event from the member's inventory. Example: member M and event E give apiUrl +
     * "/member/M/inventory/event/E".
     */
    @Override
    public void getEvent(TmUser pUser, String pEventId) {
        String lPath = PATH_GET_EVENT;
        String lURL = mServiceParams.apiUrl + String.format(lPath, pUser.mMemberId, pEventId);

        Map<String, String> params = new HashMap<>();
        params.put("X-Session-Id", pUser.mSessionId);

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseEventResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);
    }

    /**
     * POSTs the Gson form of the login info to the session path with caching off. Null is passed
     * for the per-call headers, so getTmHeaders sends only the common ones and no X-Session-Id.
     */
    @Override
    public void loginUser(TmLoginInfo pLoginInfo) {
        String lURL = mServiceParams.apiUrl + PATH_LOGIN;

        Gson gson = new Gson();
        final String lJsonStringValue = gson.toJson(pLoginInfo);

        JSONObject lJSONObject;
        try {
            lJSONObject = new JSONObject(lJsonStringValue);
        } catch (Exception pE) {
            pE.printStackTrace();
            lJSONObject = null;
        }

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.POST, lURL, null, lJSONObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseLoginResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        }, false);
        mVolley.addToRequestQueue(request);

    }

    /**
     * String.format with no arguments returns the template unchanged because it has no format
     * specifiers. The header map is empty, so only the common headers go out and pUser's session
     * is not attached.
     */
    @Override
    public void getMergeTags(TmUser pUser) {
        String lPath = PATH_GET_MERGE_TAGS;
        String lURL = mServiceParams.apiUrl + String.format(lPath);

        HashMap params = new HashMap();

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parseMergeTagsResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);

    }

    /**
     * Like getMergeTags, this sends no session header and keeps caching on; the reply goes to
     * parsePasswordPolicyResult.
     */
    @Override
    public void getPasswordPolicy(TmUser pUser) {
        String lPath = PATH_GET_PASSWORD_POLICY;
        String lURL = mServiceParams.apiUrl + String.format(lPath);

        HashMap params = new HashMap();

        CustomJsonObjectRequest request = new CustomJsonObjectRequest(com.android.volley.Request.Method.GET, lURL, params, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject pJSONObject) {
                try {
                    parsePasswordPolicyResult(pJSONObject.toString());
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                TmApiErrorResponse lApiError = VolleyErrorHelper.handleTmApiError(pVolleyError, null);
                handleError(lApiError);
            }
        });
        mVolley.addToRequestQueue(request);

    }
}
