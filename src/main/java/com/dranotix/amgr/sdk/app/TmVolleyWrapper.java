package com.dranotix.amgr.sdk.app;

import android.content.Context;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's one Volley request queue (disk cache, see TmVolley), with the headers image requests carry.
 */
public class TmVolleyWrapper {
  private static TmVolleyWrapper sInstance;
  private static Map<String, String> sCustomImageHeaders = new HashMap<>();
  private final RequestQueue mRequestQueue;

  private TmVolleyWrapper(Context context) {
    mRequestQueue = TmVolley.newRequestQueue(context, new HurlStack());
  }

  public static synchronized TmVolleyWrapper getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new TmVolleyWrapper(context.getApplicationContext());
    }
    return sInstance;
  }

  public static void setCustomImageHeaders(Map<String, String> headers) {
    sCustomImageHeaders = headers;
  }

  public static Map<String, String> getCustomImageHeaders() {
    return sCustomImageHeaders;
  }

  public <T> void addToRequestQueue(Request<T> request) {
    mRequestQueue.add(request);
  }

  public void clearCache() {
    mRequestQueue.getCache().clear();
  }
}
