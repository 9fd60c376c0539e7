package com.dranotix.presencesdk.util;

public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * The URL up to its query: "https://a.example/p?x=1" gives "https://a.example/p".
     */
    public static String getUrlWithoutParameters(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
