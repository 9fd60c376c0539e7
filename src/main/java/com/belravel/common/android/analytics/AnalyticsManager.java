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

    /** A tap on a media item that the app plays itself. */
    public static void registerMediaItemClickEvent(String major, String minor, String itemId, String appId) {
        DLog.v(TAG, "media click major=" + major + " minor=" + minor + " item=" + itemId + " app=" + appId);
    }

    /** A share of an item from the screen that the major and minor name. */
    public static void registerShareEvent(String major, String minor, String title) {
        DLog.v(TAG, "share major=" + major + " minor=" + minor + " title=" + title);
    }

    /** A tap on a home card; typeMinor names the card and the item tapped. */
    public static void registerCardClickEvent(String major, String minor, String typeMinor, String appId) {
        DLog.v(TAG, "card click major=" + major + " minor=" + minor + " type=" + typeMinor + " app=" + appId);
    }
}
