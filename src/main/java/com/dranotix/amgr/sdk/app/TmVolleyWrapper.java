/*
 * Lazily creates one RequestQueue on the application context, built by TmVolley over an
 * OkHttpStack, and lets callers add requests and clear its cache. The static image header map is a
 * separate holder that callers set and read. OkHttpStack maps each Volley request onto an OkHttp
 * call, carrying over the method, body, merged headers and timeouts, and turns the reply back into
 * Volley's HttpResponse.
 */
package com.dranotix.amgr.sdk.app;

import android.content.Context;
import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

/**
 * The SDK's one Volley request queue (disk cache, see TmVolley), with the headers image requests carry. Its
 * requests go out through OkHttp, which sends every method the SDK uses (PATCH among them, which the
 * JVM's HttpURLConnection refuses).
 */
public class TmVolleyWrapper {
  private static TmVolleyWrapper sInstance;
  private static Map<String, String> sCustomImageHeaders = new HashMap<>();
  private final RequestQueue mRequestQueue;

  private TmVolleyWrapper(Context context) {
    mRequestQueue = TmVolley.newRequestQueue(context, new OkHttpStack(new OkHttpClient()));
  }

  /**
   * Synchronized so that two first calls at once create only one queue. The application context
   * keeps the singleton from holding an Activity.
   */
  public static synchronized TmVolleyWrapper getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new TmVolleyWrapper(context.getApplicationContext());
    }
    return sInstance;
  }

  /**
   * Keeps the caller's map itself, not a copy, so later changes to that map show through.
   */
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
    // Clears cached responses for every request in the queue.
    mRequestQueue.getCache().clear();
  }

  /** A Volley HTTP stack over OkHttp: each request with its own method, headers, body and timeout. */
  static class OkHttpStack extends BaseHttpStack {
    /**
     * Indexed by Volley's Request.Method constants, GET = 0 through PATCH = 7, so this order must
     * match them.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private final OkHttpClient mClient;

    OkHttpStack(OkHttpClient client) {
      mClient = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError {
      byte[] body = request.getBody();
      // DEPRECATED_GET_OR_POST (-1) posts when there is a body, as Volley's own stacks do.
      String method = request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST
          ? (body == null ? "GET" : "POST") : METHODS[request.getMethod()];
      // OkHttp refuses methods such as POST, PUT and PATCH without a body, so they get an empty
      // one when the request has none.
      RequestBody requestBody = null;
      if (body != null) {
        requestBody = RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
      } else if (HttpMethod.requiresRequestBody(method)) {
        requestBody = RequestBody.create(null, new byte[0]);
      }
      okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl()).method(method, requestBody);
      // Request headers go in first, and additional headers overwrite equal keys. builder.header
      // replaces any earlier value, so each name is sent once.
      Map<String, String> headers = new HashMap<>(request.getHeaders());
      headers.putAll(additionalHeaders);
      for (Map.Entry<String, String> header : headers.entrySet()) {
        builder.header(header.getKey(), header.getValue());
      }
      // Example: a 2500 ms request timeout gives 2500 ms each for connect, read and write. The
      // derived client shares the base client's connection pool.
      int timeout = request.getTimeoutMs();
      OkHttpClient client = mClient.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS)
          .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
      Response response = client.newCall(builder.build()).execute();
      // Copies every header pair in order; a repeated name stays as separate entries.
      List<Header> responseHeaders = new ArrayList<>();
      for (int i = 0; i < response.headers().size(); i++) {
        responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
      }
      ResponseBody responseBody = response.body();
      // A HEAD reply, or one with no body, is returned without content.
      if (responseBody == null || "HEAD".equals(method)) {
        return new HttpResponse(response.code(), responseHeaders);
      }
      // contentLength is -1 when the length is unknown and passes through the int cast unchanged.
      return new HttpResponse(response.code(), responseHeaders, (int) responseBody.contentLength(),
          responseBody.byteStream());
    }
  }
}
