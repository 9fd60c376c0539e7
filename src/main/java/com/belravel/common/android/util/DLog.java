/*
 * Static wrappers over android.util.Log that write verbose and error messages under the shared tag
 * DLog unless the caller passes its own tag.
 */
package com.belravel.common.android.util;

import android.util.Log;

/**
 * Debug log of the apps.
 */
public final class DLog {
    private static final String TAG = "DLog";

    /**
     * Private, so the class is only used through its static methods.
     */
    private DLog() {
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
