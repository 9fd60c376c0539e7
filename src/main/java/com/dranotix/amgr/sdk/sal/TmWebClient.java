package com.dranotix.amgr.sdk.sal;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.dranotix.amgr.sdk.app.AmgrGlobal;
import com.dranotix.amgr.sdk.objects.TmServiceParams;

import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Wraps one SyncHttpClient per instance, bound to a single URL. Every instance method sends the
 * common headers first, then any extra ones.
 */
public class TmWebClient {
    public interface ResponseHandler {
        void onSuccess(String response);
        void onFailure(Throwable e, String response);
    }

    public static final String Header_Accept = "Accept";
    public static final String Header_Accept_Language = "Accept-Language";
    public static final String Header_ContentType = "Content-Type";
    public static final String Header_X_OS_Name = "X-OS-Name";
    public static final String Header_X_OS_Version = "X-OS-Version";
    public static final String Header_Session_Id = "X-Session-Id";
    public static final String Header_X_Client = "X-Client";
    public static final String Header_Api_Key = "X-Api-Key";

    private static final String TAG = "TmWebClient";

   /**
    * serviceParams must not be null; it is dereferenced for X-Client and X-Api-Key. Content-Type
    * is sent even on GET and DELETE.
    */
   public static List<BasicNameValuePair> getCommonHeaders(TmServiceParams serviceParams) {
        List<BasicNameValuePair> retList = new ArrayList<BasicNameValuePair>();
        retList.add(new BasicNameValuePair(Header_ContentType, "application/json"));
        retList.add(new BasicNameValuePair(Header_Accept, "application/vnd.amgr.v1.2+json"));
        retList.add(new BasicNameValuePair(Header_Accept_Language, "en-us"));
        retList.add(new BasicNameValuePair(Header_X_OS_Name, "android"));
        // This is the Android release string of the device, e.g. "9" or "4.4.2".
        retList.add(new BasicNameValuePair(Header_X_OS_Version, Build.VERSION.RELEASE));
        retList.add(new BasicNameValuePair(Header_X_Client, serviceParams.xClient));
        retList.add(new BasicNameValuePair(Header_Api_Key, serviceParams.apiKey));
        return retList;
    }

    private String mUrl = "";
    private TmServiceParams mServiceParams = null;
    /**
     * Field initialisers run before the constructor body, so mClient already exists when
     * setTimeout is called.
     */
    private SyncHttpClient mClient = getClient();

    TmWebClient(String url) {
        // The timeout is in milliseconds: 60000 ms = 60 seconds.
        mClient.setTimeout(60000);
        mUrl = url;
        // The service params are read once per instance. Later config changes are not seen by an
        // existing client.
        mServiceParams = AmgrGlobal.getInstance().getConfig().getTmServiceParams();
    }

    public static TmWebClient Instance(String url) {
        return new TmWebClient(url);
    }

    /**
     * A new client on every call, so static calls share no headers or timeout with any instance.
     */
    private static SyncHttpClient getClient()  {
        return new SyncHttpClient();
    }

    /**
     * This static path sends none of the common headers and keeps the library's default timeout.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        SyncHttpClient client = getClient();
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void put(String s, AsyncHttpResponseHandler asyncHttpResponseHandler) {

    }

    public static void patch(String s, AsyncHttpResponseHandler asyncHttpResponseHandler) {

    }

    /**
     * Only logs; the URL is returned unchanged, so callers must already pass a full URL.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        final String msg = "Making call to " + relativeUrl;
        Log.d(TAG, msg);
        return relativeUrl;
    }

    /** Sets up non static GET scoped to the current client or url, with additional headers
     * @param  additionalHeaders Additional headers to add to the Get */
    public void getEx(List<BasicNameValuePair> additionalHeaders, AsyncHttpResponseHandler handler) {
        List<BasicNameValuePair> headers = getCommonHeaders(mServiceParams);
        for(BasicNameValuePair h : headers) {
            mClient.addHeader(h.getName(), h.getValue());
        }

        // Additional headers are added after the common ones. A header with the same name replaces
        // the common value on this client.
        if (additionalHeaders != null)  {
            for(BasicNameValuePair h : additionalHeaders) {
                mClient.addHeader(h.getName(), h.getValue());
            }
        }

        Log.d(TAG, String.format("GET to '%s'", mUrl));
        // SyncHttpClient runs the request and the handler callbacks on the calling thread. This
        // call returns only after the handler has finished.
        mClient.get(null, mUrl, null, handler);
    }

    /**
     * Sets up non static GET scoped to the current client or url
     * @param  params HTTP request params NB. This is NOT additional headers to add to the Get
     */
    public void getEx(RequestParams params, List<BasicNameValuePair> additionalHeaders, AsyncHttpResponseHandler handler) {
        List<BasicNameValuePair> headers = getCommonHeaders(mServiceParams);
        for(BasicNameValuePair h : headers) {
            mClient.addHeader(h.getName(), h.getValue());
        }

        if (additionalHeaders != null)  {
            for(BasicNameValuePair h : additionalHeaders) {
                mClient.addHeader(h.getName(), h.getValue());
            }
        }

        Log.d(TAG, String.format("GET to '%s' with params '%s'", mUrl, params));
        mClient.get(null, mUrl, params, handler);
    }

    /** Sets up non static PUT scoped to the current client or url
     * NB. The actual data body to put is passed in as a Json String *
     * @param  dataAsJson Json data to put as a String */
    public void putEx(String dataAsJson, AsyncHttpResponseHandler handler) {
        putEx(dataAsJson, null, handler);
    }

    /** Sets up non static PUT scoped to the current client or url, with additional headers
     * NB. The actual data body to put is passed in as a Json String *
     * @param  dataAsJson Json data to put as a String
     * @param  additionalHeaders Additional headers to add to the put */
    public void putEx(String dataAsJson, List<BasicNameValuePair> additionalHeaders, AsyncHttpResponseHandler handler) {
        List<BasicNameValuePair> headers = getCommonHeaders(mServiceParams);
        for(BasicNameValuePair h : headers) {
            mClient.addHeader(h.getName(), h.getValue());
        }

        if (additionalHeaders != null)  {
            for(BasicNameValuePair h : additionalHeaders) {
                mClient.addHeader(h.getName(), h.getValue());
            }
        }

        StringEntity entity = null;
        try {
            // If the entity cannot be built, the method returns without sending. The handler then
            // never gets a callback.
            entity = new StringEntity(dataAsJson, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
            return;
        }

        final String LoggingTag = "TmWebClient";
        Log.d(LoggingTag, String.format("PUT to '%s' with Json (to StringEntity)", mUrl));
        // The content type is passed with the entity, in addition to the Content-Type client
        // header.
        mClient.put(null, mUrl, entity, "application/json", handler);
    }

    /** Sets up non static PUT scoped to the current client or url, with additional headers
     * @param params http request params to pass with the put
     * @param  additionalHeaders Additional headers to add to the put */
    public void putEx(List<BasicNameValuePair> additionalHeaders, RequestParams params, AsyncHttpResponseHandler handler) {
        List<BasicNameValuePair> headers = getCommonHeaders(mServiceParams);
        for(BasicNameValuePair h : headers) {
            mClient.addHeader(h.getName(), h.getValue());
        }

        if (additionalHeaders != null)  {
            for(BasicNameValuePair h : additionalHeaders) {
                mClient.addHeader(h.getName(), h.getValue());
            }
        }

        Log.d("DEBUG", String.format("PUT to '%s' with params '%s'", mUrl, params));
        mClient.put(null, mUrl, params, handler);
    }

    /** Sets up non static POST scoped to the current client or url
     * NB. The actual data body to post is passed in as a Json String *
     * @param  dataAsJson Json data to post as a String
     */
    public void postEx(String dataAsJson, AsyncHttpResponseHandler handler) {
        postEx(dataAsJson, null, handler);
    }

    /** Sets up non static POST scoped to the current client or url, with additional headers
     * NB. The actual data body to post is passed in as a Json String *
     * @param  dataAsJson Json data to post as a String
     * @param  additionalHeaders Additional headers to add to the post.
     */
    public void postEx(String dataAsJson,  List<BasicNameValuePair> additionalHeaders, AsyncHttpResponseHandler handler) {
        List<BasicNameValuePair> headers = getCommonHeaders(mServiceParams);
        for(BasicNameValuePair h : headers) {
            mClient.addHeader(h.getName(), h.getValue());
        }

        if (additionalHeaders != null)  {
            for(BasicNameValuePair h : additionalHeaders) {
                mClient.addHeader(h.getName(), h.getValue());
            }
        }

        StringEntity entity = null;
        try {
            entity = new StringEntity(dataAsJson, "UTF-8");
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
            // As with PUT, a failed entity means no request and no handler callback.
            return;
        }

        mClient.post(null, mUrl, entity, "application/json", handler);
    }

    /** Sets up non static DELETE scoped to the current client or url
     * @param  url Unused; the client's own url is deleted
     */
    public void deleteEx(String url, AsyncHttpResponseHandler handler) {
        deleteEx(url, null, handler);
    }

    /** Sets up non static DELETE scoped to the current client or url, with additional headers
     * @param  url Unused; the client's own url is deleted
     * @param  additionalHeaders Additional headers to add to the delete.
     */
    public void deleteEx(String url, List<BasicNameValuePair> additionalHeaders, AsyncHttpResponseHandler handler) {
        List<BasicNameValuePair> headers = getCommonHeaders(mServiceParams);
        for(BasicNameValuePair h : headers) {
            mClient.addHeader(h.getName(), h.getValue());
        }

        if (additionalHeaders != null)  {
            for(BasicNameValuePair h : additionalHeaders) {
                mClient.addHeader(h.getName(), h.getValue());
            }
        }

        Log.d(TAG, String.format("DELETE to '%s'", mUrl));
        // The casts pick the delete overload taking a Context and Header[]. A null Header[] adds
        // no per-request headers, so only the client headers are sent.
        mClient.delete((Context)null, mUrl, (Header[])null, (ResponseHandlerInterface) handler);
    }

    /** Sets up non static DELETE scoped to the current client or url, with additional headers
     * @param  additionalHeaders Additional headers to add to the delete
     * @param  params http request params
     */
    public void deleteEx(List<BasicNameValuePair> additionalHeaders, RequestParams params, AsyncHttpResponseHandler handler) {
        List<BasicNameValuePair> headers = getCommonHeaders(mServiceParams);
        for(BasicNameValuePair h : headers) {
            mClient.addHeader(h.getName(), h.getValue());
        }

        if (additionalHeaders != null)  {
            for(BasicNameValuePair h : additionalHeaders) {
                mClient.addHeader(h.getName(), h.getValue());
            }
        }

        Log.d("DEBUG", String.format("DELETE to '%s' with params '%s'", mUrl, params));
        mClient.delete((Context)null, mUrl, (Header[])null, params, (ResponseHandlerInterface) handler);
    }

    /** true if because of no connection to the internet, of some sort */
    public static boolean isThrowableCausedByNoInternetConnection(Throwable throwable) {
        // Matches the exact class name only, so subclasses or a wrapped cause return false. A null
        // throwable throws.
        return throwable.getClass().getName().equals("java.net.UnknownHostException")
                || throwable.getClass().getName().equals("java.net.ConnectException");
    }

    /** true if because of a connection timeout: org.apache.http.conn.ConnectTimeoutException: Connect to <url> timed out */
    public static boolean isThrowableCausedByConnectionTimeout(Throwable throwable) {
        // Matches the exact class name only, so a read timeout or a subclass does not count.
        return throwable.getClass().getName().equals("org.apache.http.conn.ConnectTimeoutException");
    }
}
