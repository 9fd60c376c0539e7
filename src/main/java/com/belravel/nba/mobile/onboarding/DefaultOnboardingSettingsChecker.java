package com.belravel.nba.mobile.onboarding;

import android.app.Activity;

/**
 * Checks the settings that the legacy onboarding pages change, for the given screen.
 */
public class DefaultOnboardingSettingsChecker {
    private final Activity activity;

    public DefaultOnboardingSettingsChecker(Activity activity) {
        this.activity = activity;
    }
}
