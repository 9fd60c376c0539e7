package com.dranotix.amgr.sdk.app;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.dranotix.amgr.sdk.helpers.TmUtils;

import java.io.File;

public class TmVolley {

	/**
     * Default on-disk cache directory.
     */
    private static final String DEFAULT_CACHE_DIR = "volley";
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
     */
    public static final int RESPONSE_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack A {@link HttpStack} to use for the network.
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue newRequestQueue(final Context context, HttpStack stack) {
    	// Like Volley.newRequestQueue(), but with a caller-supplied HTTP stack; serves cached data when offline

        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        BasicNetwork network = new BasicNetwork(stack) {
        	@Override
            public NetworkResponse performRequest(Request<?> request) throws VolleyError {
				// When offline with a cached entry, returns a synthetic 304 marked not-modified
				// with the cached data. Volley then delivers the cached entry. The response
				// headers are the request's headers. Without a cached entry, the normal network
				// call runs.
				if (TmUtils.hasConnectivity(context) == false) {
					VolleyLog.e("Cached response", "No Network Connectivity for Url=", request.getUrl());
					if (request.getCacheEntry() != null) {
						NetworkResponse networkResponse = new NetworkResponse(304, request.getCacheEntry().data, request.getHeaders(), true);
						return networkResponse;
					}
				}

				return super.performRequest(request);
			}
        };

        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, RESPONSE_CACHE_SIZE), network);
        // The queue is started here, so callers receive it already running.
        queue.start();

        return queue;
    }
}
