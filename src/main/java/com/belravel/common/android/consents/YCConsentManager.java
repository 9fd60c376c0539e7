/*
 * Reads the user's analytics consent from the application's private preferences. Each getInstance
 * call builds a new manager over the same file, so managers share state only through the stored
 * values.
 */
package com.belravel.common.android.consents;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's consents, kept in the app's preferences.
 */
public class YCConsentManager {
    private static final String PREFERENCES = "yc consents";
    private static final String FIREBASE_ANALYTICS = "firebase analytics consent";
    private final SharedPreferences preferences;

    private YCConsentManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static YCConsentManager getInstance(Context context) {
        return new YCConsentManager(context);
    }

    /** False until the user consents. */
    public boolean getFirebaseAnalyticsConsentStatus() {
        // A missing key reads as false, so a fresh install reports no consent.
        return preferences.getBoolean(FIREBASE_ANALYTICS, false);
    }
}
