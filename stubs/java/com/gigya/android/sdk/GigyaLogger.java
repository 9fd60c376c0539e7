// Stand-in for the Gigya SDK's logger (a sign-in service that can't be had here).
package com.gigya.android.sdk;

import android.content.Context;

public class GigyaLogger {
    public static void setDebugMode(boolean debug) {
    }

    public static void enableSmartLog(Context context) {
    }
}
