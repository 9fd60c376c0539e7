package com.belravel.common.android.loading.autoupdate;

/**
 * How often, in milliseconds, the screens reload their feeds; 0 when they don't.
 */
public class AutoupdateManager {
    public static final long DEFAULT_PERIOD = 30000;

    public static long AUTOUPDATE_PERIOD = DEFAULT_PERIOD;
}
