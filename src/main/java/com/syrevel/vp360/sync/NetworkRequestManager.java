/*
 * Gives the app one shared object for its HTTP calls: Volley JSON GETs for the channel list and
 * for one channel's videos, and file downloads through DownloadManager. initQueue must run before
 * any request, or getRequestQueue throws IllegalStateException. The API key sits in a static
 * header map that every JSON request returns from getHeaders. Each request gets a 45-second
 * timeout with no retries, and carries a tag so cancelAllForTag can drop a whole group of
 * requests.
 */
package com.syrevel.vp360.sync;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.syrevel.vp360.models.Channel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkRequestManager {

  public static RequestQueue requestQueue;
  /**
   * Created eagerly when the class loads, so both getInstance overloads return the same object.
   */
  private static NetworkRequestManager singleInstance = new NetworkRequestManager();

  private static final int TIME_OUT_POLICY_DURATION = 45000;

  /**
   * Shared by every request. Volley asks for the headers when it sends a request, so any request
   * still queued picks up a key set later.
   */
  private static Map<String, String> headers = new HashMap<>();
  private static Gson gson = new Gson();

  private NetworkRequestManager() {
  }

  public static NetworkRequestManager getInstance(String apiKey) {
    // Replaces the key for all later sends; the no-argument overload leaves any earlier key in
    // place.
    headers.put("X-API-Key", apiKey);
    return singleInstance;
  }
  public static NetworkRequestManager getInstance() {
    return singleInstance;
  }

  public static void initQueue(Context context) {
    requestQueue = Volley.newRequestQueue(context);
  }

  public static RequestQueue getRequestQueue() {
    if (requestQueue != null) {
      return requestQueue;
    } else {
      throw new IllegalStateException("Queue Not Initialized");
    }
  }

  public void cancelAllForTag(Object tag) {
    getRequestQueue().cancelAll(tag);
  }

  private void addToRequestQueue(Request<?> request) {
    if (headers != null) {
      // The 0 is the retry count, so a timeout goes straight to the error listener.
      request.setRetryPolicy(
          new DefaultRetryPolicy(
              TIME_OUT_POLICY_DURATION,
              0,
              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
      getRequestQueue().add(request);
    }
  }

  public void getChannels(Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener,
                                  Object tag) {
    String channelUrl = UrlGenerator.getChannels();
    addNewJsonRequestToQueue(Request.Method.GET,
        channelUrl,
        responseListener,
        errorListener,
        tag);
  }

  public void getVideosForChannel(Channel channel,
                                  Response.Listener<JSONObject> responseListener,
                                  Response.ErrorListener errorListener,
                                  Object tag) {
    String videosForChannelUrl = UrlGenerator.getVideosForChannel(channel.getId());
    addNewJsonRequestToQueue(Request.Method.GET,
        videosForChannelUrl,
        responseListener,
        errorListener,
        tag);
  }

  /**
   * Unlike FileDownloader, this uses the URL as given. It returns the DownloadManager id, or
   * throws with the existing file's absolute path when that name is already in the Downloads
   * folder.
   */
  public long getVideoFromUrlEndpoint(Context context, String url) throws FileExistsException {
    DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    Uri uri =  Uri.parse(url);
    File localDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    File localIFilePath = new File(localDirectory,uri.getLastPathSegment());

    if(localIFilePath.exists()) {
      throw new FileExistsException("File Exists", localIFilePath.getAbsolutePath());
    }

    DownloadManager.Request request = new DownloadManager.Request(uri)
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
    return dm.enqueue(request);
  }


  private void addNewJsonRequestToQueue(int requestMethod,
                                           String url,
                                           Response.Listener<JSONObject> responseListener,
                                           Response.ErrorListener errorListener,
                                           Object tag) {
    // A null body makes these GET requests send no JSON payload.
    Request<JSONObject> request = new JsonObjectRequest(requestMethod,
        url,
        (JSONObject) null,
        responseListener,
        errorListener) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
      }
    };
    request.setTag(tag);
    addToRequestQueue(request);
  }

  /**
   * This is an inner, non-static class, so creating it needs an enclosing NetworkRequestManager
   * instance.
   */
  public class FileExistsException extends  Exception {
    public String uri;

    public FileExistsException(String message, String uri) {
      super(message);
      this.uri = uri;
    }
  }
}
