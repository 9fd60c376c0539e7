package com.dranotix.presencesdk.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dranotix.presencesdk.R;

/**
 * The one queue of the SDK's requests. The requests name the ticket services' hosts; each goes to
 * the server of the setting presence_sdk_server_url instead, keeping its path and query.
 */
public class TmxNetworkRequestQueue {
    private static TmxNetworkRequestQueue sInstance;
    private final RequestQueue mRequestQueue;
    private String mServerUrl;

    private TmxNetworkRequestQueue(Context context) {
        mServerUrl = context.getString(R.string.presence_sdk_server_url);
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        return toServer(originalUrl);
                    }
                }));
    }

    public static synchronized TmxNetworkRequestQueue getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TmxNetworkRequestQueue(context);
        }
        return sInstance;
    }

    public void addNewRequest(Request<?> request) {
        mRequestQueue.add(request);
    }

    /**
     * The server the requests go to, e.g. "http://127.0.0.1:8784".
     */
    public void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    /**
     * "https://host.example/a/b?c=d" gives the server URL followed by "/a/b?c=d".
     */
    private String toServer(String url) {
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return mServerUrl + (path < 0 ? "" : url.substring(path));
    }
}
