// Stand-in for the Facebook SDK (a sign-in and analytics service that can't be had here).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
