package com.dranotix.amgr.sdk.app;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Utility methods for parsing HTTP headers that IGNORE cache-control header
 */
public class IgnoreCacheControlHttpHeaderParser {

    public static final String DATE = "Date";

    public static final String ETAG = "ETag";

    public static final long ONE_YEAR_MILLIS = 365L * 24 * 60 * 60 * 1000;

    /**
     * IGNORES cache-control header, Extracts a {@link Cache.Entry} from a Network Response with default time settings
     * @param response The network response to parse headers from
     * @return a cache entry for the given response
     */

    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response){
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        // Stays 0 when the response has no Date header.
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get(DATE);
        if(headerValue != null){
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }
        headerValue = headers.get(ETAG);
        // May be null when the response has no ETag header.
        serverEtag = headerValue;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = serverEtag;
        // softTtl set to now makes the entry need a refresh right away, while ttl keeps it usable
        // until now + ONE_YEAR_MILLIS.
        entry.softTtl= now;
        entry.ttl = now + ONE_YEAR_MILLIS;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
