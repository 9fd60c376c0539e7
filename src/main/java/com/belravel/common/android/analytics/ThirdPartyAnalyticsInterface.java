package com.belravel.common.android.analytics;

import android.content.Context;

/**
 * An application that forwards consent changes to its third-party analytics.
 */
public interface ThirdPartyAnalyticsInterface {
    void updateThirdPartyAnalytics(Context context);
}
