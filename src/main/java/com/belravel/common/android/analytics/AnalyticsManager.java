package com.belravel.common.android.analytics;

import com.belravel.common.android.util.DLog;

/**
 * Reports the user's actions to the apps' analytics service. That service can't be had here, so
 * each event is written to the debug log (tag AnalyticsManager) in its stead.
 */
public class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";

    /** A tap on an inline ad of the screen that the major and minor name. */
    public static void registerInlineClickEvent(String major, String minor, String adId, String appId) {
        DLog.v(TAG, "inline click major=" + major + " minor=" + minor + " ad=" + adId + " app=" + appId);
    }
}
