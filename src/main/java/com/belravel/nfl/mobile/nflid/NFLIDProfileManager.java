package com.belravel.nfl.mobile.nflid;

/**
 * The signed-in NFL ID profile; set up once at start, signed out.
 */
public final class NFLIDProfileManager {
    private static boolean initialized;

    private NFLIDProfileManager() {
    }

    public static void init() {
        initialized = true;
    }
}
