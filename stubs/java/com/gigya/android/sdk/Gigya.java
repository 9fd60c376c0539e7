// Stand-in for the Gigya SDK (a sign-in service that can't be had here): set up, never signed in.
package com.gigya.android.sdk;

import android.app.Application;

public class Gigya {
    private static final Gigya INSTANCE = new Gigya();

    public static void setApplication(Application application) {
    }

    public static void secureActivityWindow(boolean secure) {
    }

    public static void setErrorReporting(boolean enabled) {
    }

    public static Gigya getInstance() {
        return INSTANCE;
    }
}
