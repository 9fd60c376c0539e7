/*
 * Static holder that writes ticketing sign-in changes to the debug log under one tag; only the
 * provider and the signed-in state are logged.
 */
package com.belravel.common.android.thirdparty;

import com.belravel.common.android.util.DLog;

/**
 * Hears the sign-in state that each ticketing integration reports.
 */
public final class YinzThirdPartyIntegrationManager {
    private static final String TAG = "ThirdPartyIntegrations";

    private YinzThirdPartyIntegrationManager() {
    }

    public static void init() {
        DLog.v(TAG, "init");
    }

    public static void notifyTicketingListeners(TicketingProviderType provider,
            boolean isSignedIn, String accessToken, String crmId) {
        DLog.v(TAG, provider + (isSignedIn ? " signed in" : " signed out"));
    }
}
