package com.belravel.common.android.util;

import android.content.Context;

/**
 * Keeps the address of the signed-in user's profile picture on the device.
 */
public class ProfileHeadShotManager {
    private static final String PREFERENCES = "Profile head shot preferences";
    private static final String KEY_URL = "Profile head shot url";

    /** An empty url means the user has no picture. */
    public static void setProfileHeadShotUrl(Context context, String url) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_URL, url).apply();
    }
}
