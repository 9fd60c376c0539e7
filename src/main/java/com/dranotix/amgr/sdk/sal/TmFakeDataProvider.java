/*
 * Answers the provider interface from bundled data instead of the network. Reads come from raw
 * JSON resources, and writes are answered with a dummy success result. Either string is handed to
 * the matching parse method inherited from the base provider, which received the listener and
 * caller reference at construction. Apart from the pending-items type, request arguments such as
 * users, ids and payloads do not change the answer. All work, including the resource read, runs
 * synchronously on the calling thread.
 */
package com.dranotix.amgr.sdk.sal;

import android.content.Context;

import com.google.gson.Gson;
import com.dranotix.amgr.sdk.R;
import com.dranotix.amgr.sdk.app.TmVolleyWrapper;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.VolleyErrorHelper;
import com.dranotix.amgr.sdk.objects.TmAcceptDecline;
import com.dranotix.amgr.sdk.objects.TmAccountLinkResult;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmAuthResultEx;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordInfo;
import com.dranotix.amgr.sdk.objects.TmEditProfileInfo;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPendingItemsType;
import com.dranotix.amgr.sdk.objects.TmPostingBase;
import com.dranotix.amgr.sdk.objects.TmServiceParams;
import com.dranotix.amgr.sdk.objects.TmTransfer;
import com.dranotix.amgr.sdk.objects.TmUser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

class TmFakeDataProvider<T> extends TmBaseDataProvider implements ITmDataProvider {
    private final static String TAG = MiscUtils.makeLogTag(TmFakeDataProvider.class);

    /**
     * Passes everything to the base provider; this class keeps no fields beyond its log tag.
     */
    public TmFakeDataProvider(Context context, TmServiceParams serviceParams, TmVolleyWrapper volley, TmEventServiceEx.ISalDataListener listener, TmEventServiceEx.CallerReference callerReference) {
        super(context, serviceParams, volley, listener, callerReference);
    }

    /**
     * Sizes the buffer from available(), fills it with a single read(), and decodes with the
     * platform default charset. On any exception it prints the stack trace and returns an empty
     * string instead of throwing. The stream is closed in finally on both paths.
     */
    private String readFile(int resourceId) {
        InputStream inputStream = mContext.getResources().openRawResource(resourceId);

        try {
            int avail = inputStream.available();
            byte[] bytes = new byte[avail];
            inputStream.read(bytes);
            String json = new String(bytes);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    /**
     * An exception thrown while parsing is printed and swallowed here instead of reaching the
     * caller.
     */
    @Override
    public void getNextEvents(TmUser user) {
        try
        {
            String json = readFile(R.raw.tm_next_events);
            parseTmEventsResult(json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    @Override
    public void getUpcomingEvents(TmUser user) {
        try
        {
            String json = readFile(R.raw.tm_upcoming_events);
            parseTmUpcomingEventsResult(json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void getPosting(TmUser user, String posting_id) {
    }

    @Override
    public void getTicketRenderData(TmUser user, ArrayList<String> ticketIds)
    {
        try {
            String json = readFile(R.raw.tm_render_ticket_data);
            parseTicketRenderDataResult(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores eventIds and serves the upcoming-tickets file through the same events parser
     * getNextEvents uses.
     */
    @Override
    public void getEventTickets(TmUser user, List<String> eventIds) {

        try {
            String json = readFile(R.raw.tm_upcoming_tickets);
            parseTmEventsResult(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Outgoing offers, incoming offers and posted-for-sale each have a canned file. Any other
     * type, null included, falls to the else branch and still gets a parse call, with an empty
     * string. There is no try/catch, so parser exceptions propagate.
     */
    @Override
    public void getPendingItems(TmUser user, TmPendingItemsType type, String sortOrder) {
        if (type == TmPendingItemsType.OutgoingOffers) {
            String json = readFile(R.raw.tm_outgoing_offers);
            parsePendingItemsResult(type, json);
        } else if (type == TmPendingItemsType.IncomingOffers) {
            String json = readFile(R.raw.tm_incoming_offers);
            parsePendingItemsResult(type, json);
        } else if (type == TmPendingItemsType.PostedForSale) {
            String json = readFile(R.raw.tm_posted_for_sale);
            parsePendingItemsResult(type, json);
        } else {
            parsePendingItemsResult(type, "");
        }
    }


    /**
     * Answered with a dummy success result built for HTTP 204 (No Content), whatever the transfer
     * holds. acceptDeclineInvite, deleteTransfer, doAccountLink and deletePosting follow the same
     * pattern.
     */
    @Override
    public void postTransfer(TmUser user, TmTransfer transfer) {

        parsePostTransfer(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
    }

    /**
     * Unlike getNextEvents and getPostingPolicy, there is no try/catch, so an exception from
     * parseTransferPolicyResult propagates to the caller.
     */
    @Override
    public void getTransferPolicies(TmUser user, List<String> ticketIds) {
        String json = readFile(R.raw.tm_transfer_policy);
        parseTransferPolicyResult(json);
    }


    @Override
    public void acceptDeclineInvite(TmUser user, String inviteId, TmAcceptDecline acceptDecline) {

        parseAcceptDeclineInvite(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
    }


    @Override
    public void deleteTransfer(TmUser user, String transferId) {

        parseDeleteTransfer(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
    }

    @Override
    public void getPostingPolicy(TmUser user, List<String> ticketIds) {

        try
        {
            String json =  readFile(R.raw.tm_posting_policy);
            parsePostingPolicyResult(json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Always parses the same stored preferences; nothing in updatePayoutPreference changes what
     * this returns.
     */
    @Override
    public void getPayoutPreference(TmUser user) {

        String json =  readFile(R.raw.tm_payout_preferences);
        parseGetPayoutPreferenceResult(json);
    }

    /**
     * Always fails. It builds an API error response from a fixed JSON body, with one error of code
     * 5001 saying the customer needs to link an account and overall status 500, and hands it to
     * handleError. In local mode this update therefore always takes the error path.
     */
    @Override
    public void updatePayoutPreference(TmUser user, TmPayoutPreference payoutPreference) {

        TmApiErrorResponse errorResponse = VolleyErrorHelper.parseResponse("{\"errors\":[{\"fields\":[\"username\", \"password\"]," +
                "\"error_code\":5001,\"description\":\"Customer need to link account\"}],\"status_code\":500,\"description\":\"Internal Server Error\"}");
        handleError(errorResponse);
    }

    @Override
    public void doAccountLink(TmUser user, String feedItemId) {

        parseAccountLinkResult(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
    }

    @Override
    public void getPostingGuideLineItems(TmUser user, String event_id, String seat, boolean prefetch) {

        try {
            String json = readFile(R.raw.tm_posting_sellers_guide);
            parsePostingGuideLineItemsResult(json);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports a dummy 204 success whatever the payload contains.
     */
    @Override
    public void doPostTickets (TmUser user, TmPostingBase payload){

        try {
            Gson gson = new Gson();
            String json = gson.toJson(payload);
            parsePostTicketsResult(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void deletePosting(TmUser user, String posting_id) {
        parseDeletePosting(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
    }

    @Override
    public void getMember(TmUser user) {

        String json = readFile(R.raw.tm_get_member);

        parseGetMemberResult(json);
    }

    @Override
    public void setTermsOfUseAgreed(TmUser user, String termsId)
    {
        parseDeletePosting(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
    }

    @Override
    public void getTermsOfUse(String feedItemId) {

        String json = readFile(R.raw.tm_get_terms_of_use);
        parseGetTermsOfUseResult(json);
    }

    /**
     * Builds the result in code instead of reading a file. is_validation_required is false, and
     * the Gson JSON of that object goes through the same parser doAccountLink uses.
     */
    @Override
    public void requestAccountLinkEmail(TmUser user) {

        TmAccountLinkResult result = new TmAccountLinkResult();
        result.is_validation_required = false;

        Gson gson = new Gson();
        String json = gson.toJson(result);
        parseAccountLinkResult(json);
    }

    @Override
    public void requestChangePassword(String feedItemId, TmCreatePasswordInfo passwordInfo) {

        parseChangePasswordResult(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
    }

    @Override
    public void updateProfile(String feedItemId, TmEditProfileInfo profileInfo) {

        parseChangePasswordResult(getDummySuccessResult(HttpURLConnection.HTTP_NO_CONTENT));
    }

    /**
     * Serves one fixed event file, whatever eventId is requested.
     */
    @Override
    public void getEvent(TmUser user, String eventId) {

        String json = readFile(R.raw.tm_event_289);
        parseEventResult(json);
    }

    /**
     * Fabricates a successful login with fixed session and member ids. The object is serialized
     * with Gson so parseLoginResult receives a JSON string like the other parsers.
     */
    @Override
    public void loginUser(TmLoginInfo loginInfo) {

        TmAuthResultEx result = new TmAuthResultEx();
        result.session_id="1234567890";
        result.member_id = "resale610.103358.567";
        result.success = true;

        Gson gson = new Gson();
        String json = gson.toJson(result);
        parseLoginResult(json.toString());
    }

    @Override
    public void getMergeTags(TmUser user) {

        String json = readFile(R.raw.tm_merge_tags);
        parseMergeTagsResult(json);
    }




    private void doDummySleep() {
        try {
            // simulate some delay
            Thread.sleep(5000);
        }
        catch (Exception e){}
    }


    /**
     * Like getMember and getTermsOfUse, reads its file and parses it with no exception handling
     * here.
     */
    @Override
    public void getPasswordPolicy(TmUser user) {

        String json = readFile(R.raw.tm_password_policy);
        parsePasswordPolicyResult(json);
    }
}
