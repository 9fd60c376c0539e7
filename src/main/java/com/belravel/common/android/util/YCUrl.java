package com.belravel.common.android.util;

import android.net.Uri;

/**
 * An app URL, yc://FEATURE?name=value&..., or any other link.
 */
public class YCUrl {
    public static final String SCHEME = "yc";

    private final String url;
    private final Uri uri;

    public YCUrl(String url) {
        this.url = url;
        this.uri = Uri.parse(url);
    }

    public boolean isYCLink() {
        return SCHEME.equalsIgnoreCase(uri.getScheme());
    }

    /** The feature the link names. */
    public String getFeature() {
        return uri.getHost();
    }

    /** The query parameter, or "" when the link has none of that name. */
    public String getQueryParameter(String name) {
        String value = uri.isHierarchical() ? uri.getQueryParameter(name) : null;
        return value == null ? "" : value;
    }

    public String toStringUrl() {
        return url;
    }
}
