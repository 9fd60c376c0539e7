/*
 * Calls the posting-related endpoints. Each method seeds an AtomicReference with an empty result
 * and gets a client for its result type from the shared request helper, along with headers
 * carrying the session id. It then adds query parameters or a JSON body, and a response handler
 * built with the same reference and type stores the parsed result into it. The method returns
 * whatever the reference holds once the client call returns, which is the empty seed if nothing
 * has been stored by then.
 */
package com.dranotix.amgr.sdk.sal;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmServiceRequestHelper;
import com.dranotix.amgr.sdk.objects.TmGetPostingsInfo;
import com.dranotix.amgr.sdk.objects.TmGetPostingsResult;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceInfo;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceResult;
import com.dranotix.amgr.sdk.objects.TmPostingInfo;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyInfo;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResult;
import com.dranotix.amgr.sdk.objects.TmPostingResult;
import com.dranotix.amgr.sdk.objects.TmResultType;
import com.dranotix.amgr.sdk.objects.TmSellersGuideListedInfo;
import com.dranotix.amgr.sdk.objects.TmSellersGuideListedResult;
import com.dranotix.amgr.sdk.objects.TmSellersGuideSoldInfo;
import com.dranotix.amgr.sdk.objects.TmSellersGuideSoldResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.message.BasicNameValuePair;

public class TmPostingService extends TmSalBase
{
    private static final String TAG = MiscUtils.makeLogTag(TmPostingService.class);

    /**
     * The listed and sold guide queries use the same two query names, held as separate constants
     * per endpoint.
     */
    private static final String GET_SELLERS_GUIDE_LISTED_EVENT_ID_KEY = "event_id";
    private static final String GET_SELLERS_GUIDE_LISTED_SECTION_KEY = "section";

    private static final String GET_SELLERS_GUIDE_SOLD_EVENT_ID_KEY = "event_id";
    private static final String GET_SELLERS_GUIDE_SOLD_SECTION_KEY = "section";

    /**
     * Added once per ticket id, so the query carries one ticket_id[] pair for each id.
     */
    private static final String POSTING_POLICY_TICKET_ID_KEY = "ticket_id[]";

    /**
     * Singleton from getInstance() that builds each client for a result type and the session
     * headers.
     */
    private final TmServiceRequestHelper mHelper = TmServiceRequestHelper.getInstance();


    /**
     * Passes an empty string as the client's id argument, where the member-scoped calls pass
     * info.member_id. For ticket ids A and B the query gets ticket_id[]=A and ticket_id[]=B. An
     * empty list sends no ticket parameters, and a null list throws NullPointerException before
     * any request.
     */
    public TmPostingPolicyResult getPostingPolicies(TmPostingPolicyInfo info, String sessionId)
    {
        // Seeded so the method returns a non-null object even if the handler never stores a
        // result.
        AtomicReference<TmPostingPolicyResult> resultRef = new AtomicReference<>();
        resultRef.set(new TmPostingPolicyResult());

        TmWebClient client = mHelper.initializeClient(TmResultType.GET_POSTING_POLICIES, "");
        List<BasicNameValuePair> headers = mHelper.initializeHeaders(sessionId);

        RequestParams params = new RequestParams();
        for(String ticketId : info.ticketIds)
        {
            params.add(POSTING_POLICY_TICKET_ID_KEY, ticketId);
        }

        TmServiceResponseHandler responseHandler = new TmServiceResponseHandler(resultRef, TmResultType.GET_POSTING_POLICIES);
        client.getEx(params, headers, responseHandler);

        return resultRef.get();
    }

    /**
     * Scoped by member id; sends headers only, with no query parameters.
     */
    public TmPayoutPreferenceResult getPayoutPreference(TmPayoutPreferenceInfo info, String sessionId)
    {
        AtomicReference<TmPayoutPreferenceResult> resultRef = new AtomicReference<>();
        resultRef.set(new TmPayoutPreferenceResult());

        TmWebClient client = mHelper.initializeClient(TmResultType.GET_PAYOUT_PREFERENCE, info.member_id);
        List<BasicNameValuePair> headers = mHelper.initializeHeaders(sessionId);

        TmServiceResponseHandler responseHandler = new TmServiceResponseHandler(resultRef, TmResultType.GET_PAYOUT_PREFERENCE);
        client.getEx(headers, responseHandler);

        return resultRef.get();
    }

    /**
     * Passes null rather than an empty string as the client's id argument. event_id and section
     * become query parameters.
     */
    public TmSellersGuideListedResult getSellersGuideListedData(TmSellersGuideListedInfo info, String sessionId)
    {
        AtomicReference<TmSellersGuideListedResult> resultRef = new AtomicReference<>();
        resultRef.set(new TmSellersGuideListedResult());

        TmWebClient client = mHelper.initializeClient(TmResultType.GET_SELLERS_GUIDE_LISTED, null);
        List<BasicNameValuePair> headers = mHelper.initializeHeaders(sessionId);

        RequestParams params = new RequestParams();
        params.add(GET_SELLERS_GUIDE_LISTED_EVENT_ID_KEY, info.event_id);
        params.add(GET_SELLERS_GUIDE_LISTED_SECTION_KEY, info.section);

        TmServiceResponseHandler responseHandler = new TmServiceResponseHandler(resultRef, TmResultType.GET_SELLERS_GUIDE_LISTED);
        client.getEx(params, headers, responseHandler);

        return resultRef.get();
    }

    public TmSellersGuideSoldResult getSellersGuideSoldData(TmSellersGuideSoldInfo info, String sessionId)
    {
        AtomicReference<TmSellersGuideSoldResult> resultRef = new AtomicReference<>();
        resultRef.set(new TmSellersGuideSoldResult());

        TmWebClient client = mHelper.initializeClient(TmResultType.GET_SELLERS_GUIDE_SOLD, null);
        List<BasicNameValuePair> headers = mHelper.initializeHeaders(sessionId);

        RequestParams params = new RequestParams();
        params.add(GET_SELLERS_GUIDE_SOLD_EVENT_ID_KEY, info.event_id);
        params.add(GET_SELLERS_GUIDE_SOLD_SECTION_KEY, info.section);

        TmServiceResponseHandler responseHandler = new TmServiceResponseHandler(resultRef, TmResultType.GET_SELLERS_GUIDE_SOLD);
        client.getEx(params, headers, responseHandler);

        return resultRef.get();
    }

    /**
     * Sends the posting as a JSON body through postEx instead of query parameters. The body is
     * logged at debug level with the member id before sending.
     */
    public TmPostingResult postTickets(TmPostingInfo info, String sessionId)
    {
        AtomicReference<TmPostingResult> resultRef = new AtomicReference<>();
        resultRef.set(new TmPostingResult());

        TmWebClient client = mHelper.initializeClient(TmResultType.POST_TICKETS, info.member_id);
        List<BasicNameValuePair> headers = mHelper.initializeHeaders(sessionId);

        String jsonPayload = new Gson().toJson(info.payout_method) + new Gson().toJson(info.posting_groups);
        Log.d(TAG, "Calling postTickets for member_id: " + info.member_id + ", json for postings: " + jsonPayload);

        TmServiceResponseHandler responseHandler = new TmServiceResponseHandler(resultRef, TmResultType.POST_TICKETS);
        client.postEx(jsonPayload, headers, responseHandler);

        return resultRef.get();
    }

    /**
     * Same member-scoped, header-only GET as getPayoutPreference, with GET_POSTINGS given to both
     * the client helper and the handler.
     */
    public TmGetPostingsResult getPostings(TmGetPostingsInfo info, String sessionId)
    {
        AtomicReference<TmGetPostingsResult> resultRef = new AtomicReference<>();
        resultRef.set(new TmGetPostingsResult());

        TmWebClient client = mHelper.initializeClient(TmResultType.GET_POSTINGS, info.member_id);
        List<BasicNameValuePair> headers = mHelper.initializeHeaders(sessionId);

        TmServiceResponseHandler responseHandler = new TmServiceResponseHandler(resultRef, TmResultType.GET_POSTINGS);
        client.getEx(headers, responseHandler);

        return resultRef.get();
    }

}
