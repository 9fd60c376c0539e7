/*
 * Static helpers that read and write long values in named private SharedPreferences files, through
 * an application context stored once by init. Calls made before init log an error and do nothing,
 * and reads then return 0.
 */
package com.dranotix.presencesdk.common;

import android.content.Context;

import com.dranotix.presencesdk.util.Log;

public class TmxPrefUtil {
    private static final String TAG = TmxPrefUtil.class.getName();
    private static Context context;

    public static void init(Context ctx) {
        // Keeping the application context instead of ctx means this static field never holds on to
        // an activity.
        context = ctx.getApplicationContext();
    }

    public static void putLongPref(final String prefKey,
                                   final String key,
                                   final long value) {
        if (context == null) {
            Log.e(TAG, "PrefUtils are not initialized");
            return;
        }
        // apply() writes to disk in the background, but getLongPref sees the new value at once
        // through the in-memory preferences.
        context.getSharedPreferences(prefKey, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .apply();
    }

    public static long getLongPref(final String prefKey, final String key) {
        if (context == null) {
            Log.e(TAG, "PrefUtils are not initialized");
            return 0;
        }
        // A missing key also yields 0, so a caller cannot tell an unset key from a stored 0.
        return context.getSharedPreferences(prefKey, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
