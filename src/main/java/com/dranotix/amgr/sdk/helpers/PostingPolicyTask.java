/*
 * Fetches the posting policy from TmPostingManager in the background and turns the outcome into a
 * success or failure callback on each registered OnPostingPolicyResultListener. The task
 * subscribes to its own BackgroundTask result. doBackgroundTask makes the request, onPostExecute
 * hands the result to onReceivedBackgroundResult, and the result's success flag picks which
 * callback fires. A null result counts as failure. printTicketIds renders the ticket ids of a
 * result's posting group policies as text.
 */
package com.dranotix.amgr.sdk.helpers;

import com.dranotix.amgr.sdk.business.TmPostingManager;
import com.dranotix.amgr.sdk.objects.TmPostingGroupPolicy;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyInfo;
import com.dranotix.amgr.sdk.objects.TmPostingPolicyResult;
import com.dranotix.amgr.sdk.objects.TmResultBase;

import java.util.ArrayList;
import java.util.List;

public class PostingPolicyTask extends BackgroundTask<TmPostingPolicyInfo, TmPostingPolicyResult>
        implements BackgroundTask.OnReceivedBackgroundResultListener {

/*********************************************************************************************************************
 * CONSTANTS
 *********************************************************************************************************************/

    private static final String TAG = MiscUtils.makeLogTag(PostingPolicyTask.class);

/*******************************************************************************
 * MEMBERS
 ******************************************************************************/

    private List<OnPostingPolicyResultListener> mResultListeners = new ArrayList<OnPostingPolicyResultListener>();

/*********************************************************************************************************************
 * INTERFACES & INNER CLASSES
 *********************************************************************************************************************/
    public interface OnPostingPolicyResultListener {
        void onSuccessfulPostingPolicyResultReceived();

        void onFailedPostingPolicyResultReceived();
    }

/*********************************************************************************************************************
 * CONSTRUCTORS
 *********************************************************************************************************************/

    public PostingPolicyTask() {
        super(TmPostingPolicyResult.class);

        // Registered first, so onReceivedBackgroundResult runs before any BackgroundTask listener
        // added later.
        setOnReceivedBackgroundResultListener(this);
    }

/***************************************************************************
 * PUBLIC ACCESSORS & METHODS
 **************************************************************************/

    public void setOnPostingPolicyResultListener(OnPostingPolicyResultListener listener) {
        // Called in the order added; a listener added after the task completes misses the result.
        mResultListeners.add(listener);
    }

/***************************************************************************
 * PROTECTED ACCESSORS & METHODS (no "set" methods)
 **************************************************************************/

    @Override
    protected TmPostingPolicyResult doBackgroundTask(TmPostingPolicyInfo context) {
        // Receives the TmPostingPolicyInfo passed to execute, or null if none was passed.
        return TmPostingManager.requestPostingPolicy(context);
    }

    @Override
    public void onReceivedBackgroundResult(TmResultBase postingPolicyResultBase) {

        // A null result arrives only when BackgroundTask failed to build its fallback instance;
        // instanceof is false for it, so it falls to the failure branch.
        if (postingPolicyResultBase instanceof TmPostingPolicyResult) {
            if (postingPolicyResultBase.success) {
                for (OnPostingPolicyResultListener listener : mResultListeners) {
                    listener.onSuccessfulPostingPolicyResultReceived();
                }
            }
            else {
                for (OnPostingPolicyResultListener listener : mResultListeners) {
                    listener.onFailedPostingPolicyResultReceived();
                }
            }
        }
        else {
            // failed to receive a result
            for (OnPostingPolicyResultListener listener : mResultListeners) {
                listener.onFailedPostingPolicyResultReceived();
            }
        }
    }

    /**
     * Lists the ticket ids of each posting group policy, numbering policies and tickets from zero.
     * For one policy with ids "a" and "b", the output is a newline, "policy 0 -- ", a newline,
     * then "ticket_id 0: a, ticket_id 1: b". The casts require both lists to be ArrayList
     * instances.
     */
    private String printTicketIds(TmPostingPolicyResult result) {
        ArrayList<TmPostingGroupPolicy> policies = (ArrayList<TmPostingGroupPolicy>) result.posting_group_policies;
        StringBuilder sb = new StringBuilder();

        int pIndex = 0;
        for (TmPostingGroupPolicy tPGP : policies) {
            sb.append("\npolicy ");
            sb.append(pIndex);
            sb.append(" -- \n");
            int tIndex = 0;
            ArrayList<String> ticketIds = (ArrayList<String>) tPGP.ticket_ids;
            for (String ticketId : ticketIds) {
                sb.append("ticket_id ");
                sb.append(tIndex);
                sb.append(": ");
                sb.append(ticketId);
                // The separator goes only between ids, so the last id of each policy has no
                // trailing comma.
                if (tIndex < ticketIds.size() - 1) {
                    sb.append(", ");
                }

                ++tIndex;
            }
            ++pIndex;
        }

        return sb.toString();
    }

}
