package com.dranotix.amgr.sdk.sal;

import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dranotix.amgr.sdk.business.TmPostingManager;
import com.dranotix.amgr.sdk.helpers.MiscUtils;
import com.dranotix.amgr.sdk.helpers.TmApiErrorUtils;
import com.dranotix.amgr.sdk.objects.TmAuthResult;
import com.dranotix.amgr.sdk.objects.TmCreatePasswordResult;
import com.dranotix.amgr.sdk.objects.TmEditProfileResult;
import com.dranotix.amgr.sdk.objects.TmErrorBase;
import com.dranotix.amgr.sdk.objects.TmEvent;
import com.dranotix.amgr.sdk.objects.TmGetMemberResult;
import com.dranotix.amgr.sdk.objects.TmGetPostingsResult;
import com.dranotix.amgr.sdk.objects.TmLogoutResult;
import com.dranotix.amgr.sdk.objects.TmMember;
import com.dranotix.amgr.sdk.objects.TmPayoutPreference;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceResult;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResult;
import com.dranotix.amgr.sdk.objects.TmPostingPriceGuide;
import com.dranotix.amgr.sdk.objects.TmPostingResult;
import com.dranotix.amgr.sdk.objects.TmResultType;
import com.dranotix.amgr.sdk.objects.TmSellersGuideListedResult;
import com.dranotix.amgr.sdk.objects.TmSellersGuideSoldResult;
import com.dranotix.amgr.sdk.objects.TmSwitchAccountResult;
import com.dranotix.amgr.sdk.objects.TmTempPasswordResult;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns loopj JSON callbacks into typed result objects and stores them in the shared
 * AtomicReference chosen by the caller. mType decides which result class is built.
 */
class TmServiceResponseHandler extends JsonHttpResponseHandler {

    private AtomicReference mResp;
    private TmResultType mType;

    /**
     * aResp is written by this handler and read by whoever created it. Nothing here reads it back,
     * so an earlier value stays in place unless a case below sets it.
     */
    public TmServiceResponseHandler(AtomicReference aResp, TmResultType aType) {
        this.mResp = aResp;
        this.mType = aType;
    }

    /**
     * Only JSON-object success bodies reach this overload. Any exception while parsing is printed
     * and stored in aResp as a failed result carrying the exception text.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            handleSuccess(response, this.mResp, this.mType);
        } catch(Exception ex) {
            ex.printStackTrace();
            try {
                handleFailure(ex, null, this.mResp, this.mType);
            } catch(Exception failEx) {
                failEx.printStackTrace();
            }
        }
    }

    /**
     * This is the only failure overload that passes the error body on. Only here can a result get
     * an errorType from parsed JSON.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        if (errorResponse != null)
            Log.d(TAG, mType + " - errorResponse.toString(): " + errorResponse.toString());
        if (throwable != null)
            Log.d(TAG, mType + " - throwable.toString(): " + throwable.toString());
        try {
            handleFailure(throwable, errorResponse, this.mResp, this.mType);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An array error body is logged but not parsed. handleFailure gets null, so the result carries
     * only the throwable description.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        if (errorResponse != null)
            Log.d(TAG, mType + " - errorResponse.toString(): " + errorResponse.toString());
        if (throwable != null)
            Log.d(TAG, mType + " - throwable.toString(): " + throwable.toString());
        try {
            handleFailure(throwable, null, this.mResp, this.mType);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-JSON error body is neither logged nor parsed. The status code is ignored in all
     * failure overloads.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (throwable != null)
            Log.d(TAG, mType + " - throwable.toString(): " + throwable.toString());
        try {
            handleFailure(throwable, null, this.mResp, this.mType);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * success is set to true after Gson parses, so it overrides any success value in the body. A
     * type with no case here leaves aResp untouched.
     */
    private void handleSuccess(JSONObject response, AtomicReference aResp,
                               TmResultType aType) throws Exception {
        switch (aType) {
            case LOGIN: {
                TmAuthResult tmAuthResult = new Gson().fromJson(response.toString(), TmAuthResult.class);
                tmAuthResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmAuthResult);
            }
            break;

            case LOGOUT: {
                TmLogoutResult tmLogoutResult = new Gson().fromJson(response.toString(), TmLogoutResult.class);
                tmLogoutResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmLogoutResult);
            }
            break;
            // The body is the member object itself, so it is wrapped in a fresh result. The
            // failure path instead parses the body as a whole TmGetMemberResult.
            case GET_MEMBER: {
                TmGetMemberResult tmGetMemberResult = new TmGetMemberResult();
                tmGetMemberResult.member = new Gson().fromJson(response.toString(), TmMember.class);
                tmGetMemberResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmGetMemberResult);
            }
            break;
            // Cases without braces share the switch's scope. Locals declared in them must have
            // names unique across the whole switch.
            case GET_TEMP_PASSWORD:
                TmTempPasswordResult tmTempPasswordResult = new Gson().fromJson(response.toString(), TmTempPasswordResult.class);;
                tmTempPasswordResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmTempPasswordResult);
                break;
            case CREATE_PASSWORD:
                TmCreatePasswordResult tmCreatePasswordResult = new Gson().fromJson(response.toString(), TmCreatePasswordResult.class);;
                tmCreatePasswordResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmCreatePasswordResult);
                break;
            case SWITCH_ACCOUNT:
                TmSwitchAccountResult tmSwitchAccountResult = new Gson().fromJson(response.toString(), TmSwitchAccountResult.class);
                tmSwitchAccountResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmSwitchAccountResult);
                break;
            case EDIT_PROFILE:
                TmEditProfileResult tmEditProfileResult = new Gson().fromJson(response.toString(), TmEditProfileResult.class);
                tmEditProfileResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmEditProfileResult);
                break;
            // The new instance only supplies its class to Gson; the parsed object replaces it.
            case GET_POSTING_POLICIES:
                String policyString = response.toString();
                TmPostingPolicyResult policyResult = new TmPostingPolicyResult();
                policyResult = new Gson().fromJson(policyString, policyResult.getClass());
                policyResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(policyResult);
                break;

            // The body is the payout preference itself and is wrapped in a result.
            case GET_PAYOUT_PREFERENCE:
            {
                TmPayoutPreferenceResult payoutPrefResult = new TmPayoutPreferenceResult();
                payoutPrefResult.payout_preference = new Gson().fromJson(response.toString(), TmPayoutPreference.class);
                payoutPrefResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(payoutPrefResult);
                break;
            }
            // The listed and sold guides parse the same TmPostingPriceGuide shape into different
            // result wrappers.
            case GET_SELLERS_GUIDE_LISTED:
            {
                TmSellersGuideListedResult sellersGuideResult = new TmSellersGuideListedResult();
                sellersGuideResult.posting_price_guide = new Gson().fromJson(response.toString(), TmPostingPriceGuide.class);
                sellersGuideResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(sellersGuideResult);
                break;
            }
            case GET_SELLERS_GUIDE_SOLD:{
                TmSellersGuideSoldResult sellersGuideResult = new TmSellersGuideSoldResult();
                sellersGuideResult.posting_price_guide = new Gson().fromJson(response.toString(), TmPostingPriceGuide.class);
                sellersGuideResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(sellersGuideResult);
                break;
            }
            case POST_TICKETS: {
                TmPostingResult tmPostingResult = new Gson().fromJson(response.toString(), TmPostingResult.class);
                tmPostingResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmPostingResult);
                break;
            }
            // Postings use the shared Gson from TmBaseDataProvider, not a plain Gson, for parsing.
            // The failure path below uses a plain Gson. Control then runs on into default, which
            // only breaks.
            case GET_POSTINGS:
                Gson gson = TmBaseDataProvider.getGson(null, null);
                TmGetPostingsResult tmgetPostingsResult = gson.fromJson(response.toString(), TmGetPostingsResult.class);
                tmgetPostingsResult.success = true;
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmgetPostingsResult);
            default:
                break;
        }

    }

    /**
     * errorType is only derived when a JSON error body was parsed. Without a body the result holds
     * just the throwable text and success false.
     */
    private void handleFailure(Throwable aThrowable, JSONObject errorResponse,
                               AtomicReference aResp, TmResultType aType) throws Exception {
        // Every branch calls toString on aThrowable. With a null throwable the exception is caught
        // in onFailure, and aResp keeps its previous value.
        switch (aType) {
            case LOGIN: {
                TmAuthResult tmAuthResult = null;
                if (errorResponse != null) {
                    tmAuthResult = new Gson().fromJson(errorResponse.toString(), TmAuthResult.class);
                    tmAuthResult.throwableDescription = aThrowable.toString();
                    tmAuthResult.success = false;
                    // flag that we received a successful response; but the actual json represents an error, so that the client can reference getErrorType()
                    tmAuthResult.errorType = TmApiErrorUtils.getErrorType(tmAuthResult);
                } else {
                    tmAuthResult = new TmAuthResult();
                    tmAuthResult.throwableDescription = aThrowable.toString();
                    tmAuthResult.success = false;
                    // do not set the TmApiErrorType, as we have received no response json; only a throwable
                }
                // add errorResponse to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmAuthResult);
            }
            break;

            case LOGOUT: {
                TmLogoutResult tmLogoutResult = null;
                if (errorResponse != null) {
                    tmLogoutResult = new Gson().fromJson(errorResponse.toString(), TmLogoutResult.class);
                    tmLogoutResult.throwableDescription = aThrowable.toString();
                    tmLogoutResult.success = false;
                    // flag that we received a successful response; but the actual json represents an error, so that the client can reference getErrorType()
                    tmLogoutResult.errorType = TmApiErrorUtils.getErrorType(tmLogoutResult);
                } else {
                    tmLogoutResult = new TmLogoutResult();
                    tmLogoutResult.throwableDescription = aThrowable.toString();
                    tmLogoutResult.success = false;
                    // do not set the TmApiErrorType, as we have received no response json; only a throwable
                }
                // add errorResponse to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmLogoutResult);
            }
            break;
            case GET_MEMBER: {
                TmGetMemberResult tmGetMemberResult = null;
                if (errorResponse != null) {
                    tmGetMemberResult = new Gson().fromJson(errorResponse.toString(), TmGetMemberResult.class);
                    tmGetMemberResult.throwableDescription = aThrowable.toString();
                    tmGetMemberResult.success = false;
                    // flag that we received a successful response; but the actual json represents an error, so that the client can reference getErrorType()
                    tmGetMemberResult.errorType = TmApiErrorUtils.getErrorType(tmGetMemberResult);
                } else {
                    tmGetMemberResult = new TmGetMemberResult();
                    tmGetMemberResult.throwableDescription = aThrowable.toString();
                    tmGetMemberResult.success = false;
                    // do not set the TmApiErrorType, as we have received no response json; only a throwable
                }
                // add errorResponse to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmGetMemberResult);
            }
            break;
            case GET_TEMP_PASSWORD:
                TmTempPasswordResult tmTempPasswordResult = null;
                if (errorResponse != null) {
                    tmTempPasswordResult = new Gson().fromJson(errorResponse.toString(), TmTempPasswordResult.class);
                    tmTempPasswordResult.throwableDescription = aThrowable.toString();
                    tmTempPasswordResult.success = false;
                    // flag that we received a successful response; but the actual json represents an error, so that the client can reference getErrorType()
                    tmTempPasswordResult.errorType = TmApiErrorUtils.getErrorType(tmTempPasswordResult);
                } else {
                    tmTempPasswordResult = new TmTempPasswordResult();
                    tmTempPasswordResult.throwableDescription = aThrowable.toString();
                    tmTempPasswordResult.success = false;
                    // do not set the TmApiErrorType, as we have received no response json; only a throwable
                }
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmTempPasswordResult);
                break;

            case CREATE_PASSWORD:
                TmCreatePasswordResult tmCreatePasswordResult = null;
                if (errorResponse != null) {
                    tmCreatePasswordResult = new Gson().fromJson(errorResponse.toString(), TmCreatePasswordResult.class);
                    tmCreatePasswordResult.throwableDescription = aThrowable.toString();
                    tmCreatePasswordResult.success = false;
                    // flag that we received a successful response; but the actual json represents an error, so that the client can reference getErrorType()
                    tmCreatePasswordResult.errorType = TmApiErrorUtils.getErrorType(tmCreatePasswordResult);
                } else {
                    tmCreatePasswordResult = new TmCreatePasswordResult();
                    tmCreatePasswordResult.throwableDescription = aThrowable.toString();
                    tmCreatePasswordResult.success = false;
                    // do not set the TmApiErrorType, as we have received no response json; only a throwable
                }
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmCreatePasswordResult);
                break;

            case SWITCH_ACCOUNT:
                TmSwitchAccountResult tmSwitchAccountResult = null;
                if (errorResponse != null) {
                    tmSwitchAccountResult = new Gson().fromJson(errorResponse.toString(), TmSwitchAccountResult.class);
                    tmSwitchAccountResult.throwableDescription = aThrowable.toString();
                    tmSwitchAccountResult.success = false;
                    // flag that we received a successful response; but the actual json represents an error, so that the client can reference getErrorType()
                    tmSwitchAccountResult.errorType = TmApiErrorUtils.getErrorType(tmSwitchAccountResult);
                } else {
                    tmSwitchAccountResult = new TmSwitchAccountResult();
                    tmSwitchAccountResult.throwableDescription = aThrowable.toString();
                    tmSwitchAccountResult.success = false;
                    // do not set the TmApiErrorType, as we have received no response json; only a throwable
                }
                // add response to aResp AtomicReference so that it can later be passed to the calling thread
                aResp.set(tmSwitchAccountResult);
                break;
            case EDIT_PROFILE:
                TmEditProfileResult tmEditProfileResult = null;
                if (errorResponse != null) {
                    tmEditProfileResult = new Gson().fromJson(errorResponse.toString(), TmEditProfileResult.class);
                    tmEditProfileResult.throwableDescription = aThrowable.toString();
                    tmEditProfileResult.success = false;
                    tmEditProfileResult.errorType = TmApiErrorUtils.getErrorType(tmEditProfileResult);
                } else {
                    tmEditProfileResult = new TmEditProfileResult();
                    tmEditProfileResult.throwableDescription = aThrowable.toString();
                    tmEditProfileResult.success = false;
                    // do not set the TmApiErrorType, as we have received no response json; only a throwable
                }
                aResp.set(tmEditProfileResult);
                break;
            // From here on, the same three steps done inline above (throwable text, success false,
            // errorType) come from assignErrorValues.
            case GET_POSTING_POLICIES:
                TmPostingPolicyResult tmPolicyResult = null;
                if (errorResponse != null) {
                    tmPolicyResult = new Gson().fromJson(errorResponse.toString(), TmPostingPolicyResult.class);
                    assignErrorValues(tmPolicyResult, aThrowable, true);
                } else {
                    tmPolicyResult = new TmPostingPolicyResult();
                    assignErrorValues(tmPolicyResult, aThrowable, false);
                }
                aResp.set(tmPolicyResult);
                break;
            case GET_PAYOUT_PREFERENCE:
                TmPayoutPreferenceResult tmPayoutPrefResult = null;
                if (errorResponse != null) {
                    tmPayoutPrefResult = new Gson().fromJson(errorResponse.toString(), TmPayoutPreferenceResult.class);
                    assignErrorValues(tmPayoutPrefResult, aThrowable, true);
                } else {
                    tmPayoutPrefResult = new TmPayoutPreferenceResult();
                    assignErrorValues(tmPayoutPrefResult, aThrowable, false);
                }
                aResp.set(tmPayoutPrefResult);
                break;
            case GET_SELLERS_GUIDE_LISTED: {
                TmSellersGuideListedResult tmSellersGuideResult = null;
                if (errorResponse != null) {
                    tmSellersGuideResult = new Gson().fromJson(errorResponse.toString(), TmSellersGuideListedResult.class);
                    assignErrorValues(tmSellersGuideResult, aThrowable, true);
                } else {
                    tmSellersGuideResult = new TmSellersGuideListedResult();
                    assignErrorValues(tmSellersGuideResult, aThrowable, false);
                }
                aResp.set(tmSellersGuideResult);
                break;
            }
            case GET_SELLERS_GUIDE_SOLD: {
                TmSellersGuideSoldResult tmSellersGuideSoldResult = null;
                if (errorResponse != null) {
                    tmSellersGuideSoldResult = new Gson().fromJson(errorResponse.toString(), TmSellersGuideSoldResult.class);
                    assignErrorValues(tmSellersGuideSoldResult, aThrowable, true);
                } else {
                    tmSellersGuideSoldResult = new TmSellersGuideSoldResult();
                    assignErrorValues(tmSellersGuideSoldResult, aThrowable, false);
                }
                aResp.set(tmSellersGuideSoldResult);
                break;
            }
            case POST_TICKETS:
                TmPostingResult tmPostingResult = null;
                if (errorResponse != null) {
                    tmPostingResult = new Gson().fromJson(errorResponse.toString(), TmPostingResult.class);
                    assignErrorValues(tmPostingResult, aThrowable, true);
                } else {
                    tmPostingResult = new TmPostingResult();
                    assignErrorValues(tmPostingResult, aThrowable, false);
                }
                aResp.set(tmPostingResult);
                break;
            case GET_POSTINGS:
                TmGetPostingsResult tmGetPostingsResult = null;
                if (errorResponse != null) {
                    tmGetPostingsResult = new Gson().fromJson(errorResponse.toString(), TmGetPostingsResult.class);
                    assignErrorValues(tmGetPostingsResult, aThrowable, true);
                } else {
                    tmGetPostingsResult = new TmGetPostingsResult();
                    assignErrorValues(tmGetPostingsResult, aThrowable, false);
                }
                aResp.set(tmGetPostingsResult);
                break;

            default:
                break;
        }

    }

    /**
     * Marks a result as failed. foundError must be true only when result was parsed from an error
     * body, since getErrorType reads the parsed fields. throwable must not be null.
     */
    private void assignErrorValues(TmErrorBase result, Throwable throwable, boolean foundError) {
        result.throwableDescription = throwable.toString();
        result.success = false;
        // flag that we received a successful response; but the actual json represents an error, so that the client can reference getErrorType()
        if (foundError) {
            result.errorType = TmApiErrorUtils.getErrorType(result);
        }
    }

    private void printPolicyResult(TmPostingPolicyResult policyResult) {
        // prints the parsed result and the event of its first ticket id
        System.out.println("///////////////////////////\nParsed policyResult: \n" + policyResult + "\n");
        String firstTicketId = policyResult.posting_group_policies.get(0).ticket_ids.get(0);
        TmEvent associatedEvent = (TmEvent) TmPostingManager.getTicketIdEventMap().get(firstTicketId);
        System.out.println("Info for one associated single_event: " + associatedEvent.event_id + "; "
                + associatedEvent.venue + "; "  + associatedEvent.name + "; "
                + associatedEvent.event_date.date + ", " + associatedEvent.event_date.time
                + ", " + associatedEvent.event_date.date_override_text + ", " + associatedEvent.event_date.time_override_text + "\n///////////////////////////\n");
    }

    /**
     * This is static, so it is initialised before any instance exists even though it is declared
     * last. The log calls above can use it.
     */
    private static final String TAG = MiscUtils.makeLogTag(TmServiceResponseHandler.class);
}
