/*
 * Runs a subclass's doBackgroundTask off the main thread through AsyncTask and hands the outcome
 * to every registered listener in onPostExecute. When the work returns null or throws
 * NullPointerException, a fresh instance of the result class given to the constructor is delivered
 * instead. Listeners therefore see a default object rather than null, unless building that
 * instance fails. A listener must be added before the task finishes or it is never called.
 */
package com.dranotix.amgr.sdk.helpers;

import android.os.AsyncTask;

import com.dranotix.amgr.sdk.objects.TmResultBase;

import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundTask<T, V extends TmResultBase> extends AsyncTask<T, Void, V> {

/*********************************************************************************************************************
 * CONSTANTS
 *********************************************************************************************************************/


    private static final String TAG = MiscUtils.makeLogTag(BackgroundTask.class);


/*******************************************************************************
 * MEMBERS
 ******************************************************************************/
    private Class<V> mType = null;

    /**
     * Kept in registration order; the same listener added twice is called twice.
     */
    private List<OnReceivedBackgroundResultListener> mListeners = new ArrayList<OnReceivedBackgroundResultListener>();


/*********************************************************************************************************************
 * INTERFACES & INNER CLASSES
 *********************************************************************************************************************/
    public interface OnReceivedBackgroundResultListener {
        void onReceivedBackgroundResult(TmResultBase result);
    }

/*********************************************************************************************************************
 * CONSTRUCTORS
 *********************************************************************************************************************/

    public BackgroundTask(Class<V> type) {
        super();

        mType = type;
    }

    /**
     * Receives only the first argument passed to execute, or null when none is given.
     */
    protected abstract V doBackgroundTask(T context);

    /**
     * Builds the fallback result through the no-argument constructor of mType, and returns null if
     * that constructor can't be reached or instantiation fails.
     */
    private V getInstance() {
        V newInstance = null;
        try {
            newInstance = mType.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return newInstance;
    }

/***************************************************************************
 * PUBLIC ACCESSORS & METHODS
 **************************************************************************/

    public void setOnReceivedBackgroundResultListener(OnReceivedBackgroundResultListener listener) {
        mListeners.add(listener);
    }


/***************************************************************************
 * PROTECTED ACCESSORS & METHODS (no "set" methods)
 **************************************************************************/

    @Override
    protected V doInBackground(T... params) {
        Object context = null;

        if (params != null && params.length > 0) {
            context = params[0];
        }

        V result;

        try {
            try {
                // A NullPointerException from the work is printed and swallowed, so control falls
                // through to the default instance below; any other Throwable goes to the outer
                // handler and is rethrown.
                result = doBackgroundTask((T) context);

                if (result != null) {
                    return result;
                }

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            // a default result is still built before the failure is passed on
            getInstance();
            throw e;
        }

        // Reached when the work returned null or threw NullPointerException.
        return getInstance();
    }

    @Override
    protected void onPostExecute(V result) {
        // AsyncTask runs this on the main thread, so listeners may touch views. The result is null
        // only when getInstance could not build the fallback.
        for (OnReceivedBackgroundResultListener listener : mListeners) {
            listener.onReceivedBackgroundResult(result);

        }
    }

}
