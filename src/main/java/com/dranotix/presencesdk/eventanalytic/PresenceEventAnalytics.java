package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;
import android.content.Intent;

import com.dranotix.presencesdk.util.Log;

/**
 * The SDK's screen and action events. The analytics service is not reached from this build: each
 * event is written to the log and nothing is sent.
 */
public final class PresenceEventAnalytics {
    private static final String TAG = PresenceEventAnalytics.class.getSimpleName();

    private PresenceEventAnalytics() {
    }

    public static void sendAnalyticEvent(Context context, Intent event) {
        Log.d(TAG, "Event " + event.getAction());
    }
}
