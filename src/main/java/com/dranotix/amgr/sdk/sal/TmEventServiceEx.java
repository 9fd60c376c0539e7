/*
 * Forwards ticket, transfer, posting, account and login requests for one caller. Most public
 * methods first check the user's session fields, then pass the call to a data provider that is
 * built fresh for each request. The constructor reads the global configuration once. That read
 * decides between canned local data and the real service, and it supplies the service parameters.
 * The choice stays fixed for the life of the instance. Every provider this instance creates gets
 * the same listener and caller reference from construction.
 */
package com.dranotix.amgr.sdk.sal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.app.TmVolleyWrapper;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.objects.TmAcceptDecline;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordInfo;
import com.dranotix.amgr.sdk.objects.TmEditProfileInfo;
import com.dranotix.amgr.sdk.objects.TmLoginInfo;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPendingItemsType;
import com.dranotix.amgr.sdk.objects.TmPostingBase;
import com.dranotix.amgr.sdk.objects.TmServiceParams;
import com.dranotix.amgr.sdk.objects.TmTransfer;
import com.dranotix.amgr.sdk.objects.TmUser;

import java.util.ArrayList;
import java.util.List;

public class TmEventServiceEx<T> extends TmEventService {

    /**
     * Pairs the caller's context with a free-form tag. It is passed unchanged to each provider and
     * is the first argument of both listener callbacks, so a listener can match a callback to the
     * caller that asked.
     */
    public static class CallerReference
    {
        public TmCallerContext mCallerContext;
        public String mTag;

        public CallerReference(TmCallerContext callerContext, String tag)
        {
            mCallerContext = callerContext;
            mTag = tag;
        }
    }

    /**
     * Callback pair for request outcomes: onSalError carries the parsed API error and onSalData
     * carries the typed payload. Both are tagged with the caller reference.
     */
    public interface ISalDataListener<T>
    {
        public void onSalError(CallerReference callerReference, TmApiErrorResponse error);
        public void onSalData(CallerReference callerReference, T data);
    }

    private final static String TAG = MiscUtils.makeLogTag(TmEventServiceEx.class);

    Context mContext;
    ISalDataListener<T> mListener = null;
    TmVolleyWrapper mVolley;
    TmServiceParams mServiceParams;
    CallerReference mCallerReference = null;
    /**
     * Set from global config in the constructor. When true, requests go to the fake provider and
     * the session-field guards below are skipped.
     */
    protected boolean mUseLocalData = false;

    /**
     * Both config reads happen only here, so a config change after construction does not affect
     * this instance. getConfig() must return a non-null config by this point.
     */
    public TmEventServiceEx(
            Context context,
            TmVolleyWrapper volley,
            ISalDataListener<T> listener,
            CallerReference callerReference) {
        mContext = context;
        mListener = listener;
        mVolley = volley;
        mCallerReference = callerReference;
        mUseLocalData = AmgrGlobal.getInstance().getConfig().getUseLocalData();
        mServiceParams = AmgrGlobal.getInstance().getConfig().getTmServiceParams();
    }

    /**
     * Builds a new provider on every call instead of caching one, so no provider instance is
     * shared between requests. Both kinds receive the same context, service params, volley
     * wrapper, listener and caller reference.
     */
    private ITmDataProvider getDataProvider()
    {
        return mUseLocalData ?
            new TmFakeDataProvider(mContext, mServiceParams,mVolley, mListener, mCallerReference) :
            new TmRealDataProvider(mContext, mServiceParams,mVolley, mListener, mCallerReference);
    }

    /**
     * Only logs, and only in real mode when the user reports itself invalid; the request still
     * goes on to the provider. In local mode isValid() is never evaluated, so a null user passes
     * here. In real mode a null user throws NullPointerException.
     */
    private void checkUser(TmUser user, String message)
    {
        if (!mUseLocalData && !user.isValid())
        {
            Log.d(TAG, message);
        }
    }

    /**
     * As in most methods here, the user check only logs and the request is forwarded either way.
     */
    public void getNextEventsEx(TmUser user)
    {
        checkUser(user, "GetNextEvents called with Blank SessionId/MemberId\"");

        getDataProvider().getNextEvents(user);
    }

    /**
     * An empty id list logs and returns before any provider is built, so this class produces no
     * request for it. This guard applies in local mode too, and a null list throws
     * NullPointerException.
     */
    public void getEventTickets(TmUser user, List<String> eventIds)
    {
        checkUser(user, "getEventTickets called with Blank SessionId/MemberId");
        if (eventIds.size() == 0 )
        {
            Log.d(TAG, "getEventTickets called with No TicketIDs");
            return;
        }

        getDataProvider().getEventTickets(user, eventIds);
    }

    /**
     * Same empty-list guard as getEventTickets: zero ticket ids end the call in both modes.
     */
    public void getTicketRenderDataEx(TmUser user, ArrayList<String> ticketIds)
    {
        checkUser(user, "getTicketRenderDataEx called with Blank SessionId/MemberId");

        if (ticketIds.size() == 0 )
        {
            Log.d(TAG, "getTicketRenderDataEx called with No TicketIDs");
            return;
        }

        getDataProvider().getTicketRenderData(user, ticketIds);
    }

    public void getUpcomingEvents(TmUser user)
    {
        checkUser(user, "getUpcomingEvents called with Blank SessionId/MemberId");
        getDataProvider().getUpcomingEvents(user);
    }

    /**
     * type and sortOrder are not checked. In local mode the type alone decides which canned file
     * is served.
     */
    public void getPendingItems(TmUser user, TmPendingItemsType type, String sortOrder)
    {
        checkUser(user, "getPendingItems called with Blank SessionId/MemberId");
        getDataProvider().getPendingItems(user, type, sortOrder);
    }

    public void postTransfer(TmUser user, TmTransfer transfer)
    {
        checkUser(user, "postTransfer called with Blank SessionId/MemberId");
        getDataProvider().postTransfer(user, transfer);
    }

    public void getTransferPolicies(TmUser user, List<String> ticketIds)
    {
        checkUser(user, "getTransferPolicy called with Blank SessionId/MemberId\"");
        getDataProvider().getTransferPolicies(user, ticketIds);
    }


    public void deleteTransfer(TmUser user, String transferId)
    {
        checkUser(user, "deleteTransfer called with Blank SessionId/MemberId\"");
        getDataProvider().deleteTransfer(user, transferId);
    }

    public void acceptDeclineInvite(TmUser user, String inviteId, TmAcceptDecline acceptDecline)
    {
        checkUser(user, "acceptDeclineInvite called with Blank SessionId/MemberId");
        getDataProvider().acceptDeclineInvite(user, inviteId, acceptDecline);
    }

    public void getPostingPolicy(TmUser user, List<String> ticketIds)
    {
        checkUser(user, "getPostingPolicy called with Blank SessionId/MemberId");
        getDataProvider().getPostingPolicy(user, ticketIds);
    }

    public void updatePayoutPreference(TmUser user, TmPayoutPreference payoutPreference) {
        checkUser(user, "updatePayoutPreference called with Blank SessionId/MemberId");
        getDataProvider().updatePayoutPreference(user, payoutPreference);
    }

    public void getPayoutPreference(TmUser user) {
        checkUser(user, "getPayoutPreference called with Blank SessionId/MemberId");
        getDataProvider().getPayoutPreference(user);
    }

    public void doAccountLink(TmUser user, String feedItemId) {
        checkUser(user, "doAccountLink called with Blank SessionId/MemberId\"");
        getDataProvider().doAccountLink(user, feedItemId);

    }

    /**
     * event_id, seat and prefetch pass through unchanged. The local provider ignores them and
     * serves one fixed guide.
     */
    public void getPostingGuideLineItems(TmUser user, String event_id, String seat, boolean prefetch) {
        checkUser(user, "getPostingGuideLineItems called with Blank SessionId/MemberId\"");
        getDataProvider().getPostingGuideLineItems(user, event_id, seat, prefetch);
    }

    public void doPostTickets (TmUser user, TmPostingBase payload){
        checkUser(user, "doPostTickets called with Blank SessionId/MemberId\"");
        getDataProvider().doPostTickets(user, payload);
    }

    public void deletePosting(TmUser user, String posting_id) {
        checkUser(user, "deletePosting called with Blank SessionId/MemberId\"");
        getDataProvider().deletePosting(user, posting_id);

    }

    public void getPosting(TmUser user, String posting_id) {
        checkUser(user, "getPosting called with Blank SessionId/MemberId\"");
        getDataProvider().getPosting(user, posting_id);
    }

    /**
     * Unlike checkUser, this guard returns early. In real mode an empty or null session id logs
     * and skips the request; the member id is not looked at.
     */
    public void getMember(TmUser user) {
        if (!mUseLocalData)
        {
            if (TextUtils.isEmpty(user.mSessionId))
            {
                Log.d(TAG, "getMember called with Blank SessionId/MemberId");
                return;
            }
        }
        getDataProvider().getMember(user);
    }

    /**
     * Takes only a feed item id. In real mode an empty or null id ends the call before a provider
     * is built.
     */
    public void getTermsOfUse(String feedItemId)
    {
        if (!mUseLocalData)
        {
            if (TextUtils.isEmpty(feedItemId))
            {
                Log.d(TAG, "getTermsOFUse called with Blank SessionId");
                return;
            }
        }
        getDataProvider().getTermsOfUse(feedItemId);
    }

    /**
     * Guards on the member id rather than the session id; termsId itself is not checked.
     */
    public void setTermsOfUseAgreed(TmUser user, String termsId)
    {
        if (!mUseLocalData)
        {
            if (TextUtils.isEmpty(user.mMemberId))
            {
                Log.d(TAG, "setTermsOfUseAgreed called with Blank SessionId/MemberId");
                return;
            }
        }
        getDataProvider().setTermsOfUseAgreed(user, termsId);
    }

    public void requestAccountLinkEmail(TmUser user)
    {
        checkUser(user, "requestAccountLinkEmail called with Blank SessionId/MemberId\"");
        getDataProvider().requestAccountLinkEmail(user);
    }

    /**
     * No guard at all: the feed item id and password info reach the provider in both modes.
     */
    public void requestChangePassword(String feedItemId, TmCreatePasswordInfo passwordInfo)
    {
        getDataProvider().requestChangePassword(feedItemId, passwordInfo);
    }

    /**
     * Same feed-item-id guard as getTermsOfUse, returning early in real mode when the id is empty
     * or null.
     */
    public void updateProfile(String feedItemId, TmEditProfileInfo profileInfo)
    {
        if (!mUseLocalData)
        {
            if (TextUtils.isEmpty(feedItemId))
            {
                Log.d(TAG, "updateProfile called with Blank SessionId/MemberId");
                return;
            }
        }
        getDataProvider().updateProfile(feedItemId, profileInfo);
    }

    /**
     * Same session-id guard as getMember; eventId is forwarded unchecked.
     */
    public void getEvent(TmUser user, String eventId) {
        if (!mUseLocalData)
        {
            if (TextUtils.isEmpty(user.mSessionId))
            {
                Log.d(TAG, "getEvent called with Blank SessionId/MemberId");
                return;
            }
        }
        getDataProvider().getEvent(user, eventId);
    }

    /**
     * Forwarded without any check. getMergeTags and getPasswordPolicy below do the same, even
     * though they take a user.
     */
    public void loginUser(TmLoginInfo loginInfo) {
        getDataProvider().loginUser(loginInfo);
    }

    public void getMergeTags(TmUser user) {
        getDataProvider().getMergeTags(user);
    }

    public void getPasswordPolicy(TmUser user) {
        getDataProvider().getPasswordPolicy(user);
    }
}
