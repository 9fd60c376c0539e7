package com.belravel.common.integration;

import com.belravel.common.android.util.DLog;

/**
 * Tells the app's third-party integrations about an action of the user. None of them can be had
 * here, so each action is written to the debug log (tag IntegrationEventManager) in their stead.
 */
public class IntegrationEventManager {
    private static final String TAG = "IntegrationEventManager";

    public static void performActionEvent(String actionType, Object data) {
        DLog.v(TAG, actionType + ": " + data);
    }
}
