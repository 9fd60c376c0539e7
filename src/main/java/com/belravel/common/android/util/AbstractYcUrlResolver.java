package com.belravel.common.android.util;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Resolves the app URLs of the features it names to a screen.
 */
public abstract class AbstractYcUrlResolver {
    protected String title;
    protected String majorResource;
    protected String minorResource;

    public abstract String[] getFeatures();

    public abstract Intent resolve(YCUrl ycUrl, Context context);

    /** A feature shown as a fragment inside a screen of the app; none by default. */
    public Fragment resolveFragment(YCUrl ycUrl, Context context) {
        return null;
    }

    /** Reads the title and analytics resources that every app URL may carry. */
    protected void parseYCUrl(YCUrl ycUrl) {
        title = ycUrl.getQueryParameter("title");
        majorResource = ycUrl.getQueryParameter("majorResource");
        minorResource = ycUrl.getQueryParameter("minorResource");
    }
}
