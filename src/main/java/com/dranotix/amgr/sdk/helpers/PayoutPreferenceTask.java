/*
 * Fetches a payout preference from TmPostingManager in the background and reduces the outcome to a
 * success or failure callback on each registered OnPayoutPreferenceResultListener. The task
 * listens to its own BackgroundTask result. doBackgroundTask makes the request,
 * BackgroundTask.onPostExecute passes the result to onReceivedBackgroundResult, and that method
 * reads the result's success flag. A null result is reported as a failure.
 */
package com.dranotix.amgr.sdk.helpers;

import com.dranotix.amgr.sdk.business.TmPostingManager;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceInfo;
import com.dranotix.amgr.sdk.objects.TmPayoutPreferenceResult;
import com.dranotix.amgr.sdk.objects.TmResultBase;

import java.util.ArrayList;
import java.util.List;

public class PayoutPreferenceTask extends BackgroundTask<TmPayoutPreferenceInfo, TmPayoutPreferenceResult>
        implements BackgroundTask.OnReceivedBackgroundResultListener {

/*********************************************************************************************************************
 * CONSTANTS
 *********************************************************************************************************************/

    private static final String TAG = MiscUtils.makeLogTag(PayoutPreferenceTask.class);

/*******************************************************************************
 * MEMBERS
 ******************************************************************************/

    private List<OnPayoutPreferenceResultListener> mResultListeners = new ArrayList<OnPayoutPreferenceResultListener>();

/*********************************************************************************************************************
 * INTERFACES & INNER CLASSES
 *********************************************************************************************************************/
    public interface OnPayoutPreferenceResultListener {
        void onSuccessfulPayoutPreferenceResultReceived();

        void onFailedPayoutPreferenceResultReceived();
    }

/*********************************************************************************************************************
 * CONSTRUCTORS
 *********************************************************************************************************************/

    public PayoutPreferenceTask() {
        super(TmPayoutPreferenceResult.class);

        // Registered first, so every finished result reaches onReceivedBackgroundResult before any
        // BackgroundTask listener added later.
        setOnReceivedBackgroundResultListener(this);
    }

/***************************************************************************
 * PUBLIC ACCESSORS & METHODS
 **************************************************************************/

    public void setOnPayoutPreferenceResultListener(OnPayoutPreferenceResultListener listener) {
        // Listeners are called in the order added; one added after the task completes misses the
        // result.
        mResultListeners.add(listener);
    }

/***************************************************************************
 * PROTECTED ACCESSORS & METHODS (no "set" methods)
 **************************************************************************/

    @Override
    protected TmPayoutPreferenceResult doBackgroundTask(TmPayoutPreferenceInfo context) {
        // Receives the TmPayoutPreferenceInfo passed to execute, or null if none was passed.
        return TmPostingManager.requestPayoutPreference(context);
    }

    @Override
    public void onReceivedBackgroundResult(TmResultBase payoutPreferenceResultBase) {

        // instanceof is false for null, which arrives only when BackgroundTask could not build its
        // fallback instance; that case counts as a failure.
        if (payoutPreferenceResultBase instanceof TmPayoutPreferenceResult) {
            // For a fallback instance, this flag holds whatever the TmPayoutPreferenceResult
            // no-argument constructor leaves in it.
            if (payoutPreferenceResultBase.success) {
                for (OnPayoutPreferenceResultListener listener : mResultListeners) {
                    listener.onSuccessfulPayoutPreferenceResultReceived();
                }
            }
            else {
                for (OnPayoutPreferenceResultListener listener : mResultListeners) {
                    listener.onFailedPayoutPreferenceResultReceived();
                }
            }
        }
        else {
            // failed to receive a result
            for (OnPayoutPreferenceResultListener listener : mResultListeners) {
                listener.onFailedPayoutPreferenceResultReceived();
            }
        }
    }

}
