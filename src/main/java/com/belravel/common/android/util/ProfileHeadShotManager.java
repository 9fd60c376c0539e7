package com.belravel.common.android.util;

import android.content.Context;

/**
 * Keeps the URL of the user's profile picture on the device.
 */
public final class ProfileHeadShotManager {
    private static final String PREFERENCES = "Profile head shot";
    private static final String URL = "Profile head shot url";

    private ProfileHeadShotManager() {
    }

    /** Stores the picture's URL; "" when the picture was removed. */
    public static void setProfileHeadShotUrl(Context context, String url) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(URL, url).apply();
    }
}
