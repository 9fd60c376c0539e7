package com.dranotix.presencesdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.loader.content.AsyncTaskLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * TmxNetworkAsyncTaskLoader does the network requests
 *
 * @param <E> Data Object specific to the network request
 */
public class TmxNetworkAsyncTaskLoader<E> extends AsyncTaskLoader<E> {
    /**
     * 30 * 1000 ms, so each load waits at most 30 seconds for a handler message before returning.
     */
    private static final int LATCH_TIMEOUT_MILLISECOND = 30 * 1000;
    public Handler mHandler;
    private CountDownLatch mLatch;

    /**
     * Data which is modified in background thread and returned from the network request
     */
    private E mData;
    /**
     * Network request which is added to the network queue when loading
     */
    private TmxNetworkRequest mRequest;

    /**
     * Network request queue to add the request to queue
     */
    private TmxNetworkRequestQueue mRequestQueue;

    /**
     * Constructor takes global context of application
     *
     * @param context Application Context
     */
    public TmxNetworkAsyncTaskLoader(Context context, final TmxNetworkRequest request, E data) {
        super(context);
        // The latch must exist before the handler references it
        mLatch = new CountDownLatch(1);
        // The handler holds only a weak reference to the latch. It is built with the default
        // Handler constructor, so it is bound to the Looper of the thread that constructs this
        // loader.
        mHandler = new CountDownHandler(new WeakReference<CountDownLatch>(mLatch));
        this.mData = data;
        this.mRequest = request;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(getContext());
    }

    @Override
    protected void onStartLoading() {
        // Cached non-empty list data is delivered at once. An empty list falls through to the
        // reload below.
        if (mData instanceof List) {
            if (!((List) mData).isEmpty())
                deliverResult(mData);
        }
        if (takeContentChanged() || !(mData instanceof List) || ((List) mData).isEmpty()) {
            forceLoad();
            // Content changed or we have no data, so kick off loading it
        }
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader has been stopped
        onStopLoading();

        // At this point we can release the resources associated with the data
        // if needed
        if (mData != null) {
            releaseResources(mData);
            mData = null;
        }
    }

    /**
     * Handles a request to stop the Loader.
     **/
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible
        cancelLoad();
    }

    /**
     * This method is called when AsyncTask completes network request and notifies the UI about result.
     *
     * @param data Generic  result which is produced by Async Task
     */
    @Override
    public void deliverResult(E data) {
        // Results that arrive after a reset are dropped and not stored in mData.
        if (isReset()) {
            // additional cleanup in case result arrives when Loader is being reset
            return;
        }
        // The previous data is released only after the new data is delivered, and never when both
        // are the same instance.
        E oldData = mData;
        this.mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldData != null && oldData != data) {
            releaseResources(oldData);
        }
    }

    /**
     * Adds the request to the queue and waits for the latch to be released or to time out
     */
    @Override
    public E loadInBackground() {
        // Each load waits on a latch of its own, made before the request is queued, so a later
        // load waits for its own handler message.
        mLatch = new CountDownLatch(1);
        ((CountDownHandler) mHandler).mLatchReference = new WeakReference<CountDownLatch>(mLatch);
        mRequestQueue.addNewRequest(mRequest);
        try {
            // Whether the latch was released or the wait timed out, whatever mData holds at that
            // point is returned. An interrupt is logged and also falls through to the return.
            mLatch.await(LATCH_TIMEOUT_MILLISECOND, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mData;
    }

    @Override
    public void onCanceled(E data) {
        super.onCanceled(data);
        // releaseResources does nothing for now, so a canceled result is simply dropped.
        releaseResources(data);
    }

    /**
     * Releases the result returned from the network request
     */
    private void releaseResources(E data) {
        // For a simple List, there is nothing to do.
    }

    /**
     * Release latch count on handler message
     */
    static class CountDownHandler extends Handler {
        WeakReference<CountDownLatch> mLatchReference;

        CountDownHandler(WeakReference<CountDownLatch> latchReferenceCountDown) {
            mLatchReference = latchReferenceCountDown;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the latch has already been collected, the message is ignored.
            CountDownLatch latch = mLatchReference.get();
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
