/*
 * Holds one set of legacy onboarding settings in a static field. init builds and stores it, and
 * getInstance returns it, so getInstance gives null until init has run, and each later init
 * replaces the earlier settings.
 */
package com.belravel.common.android.onboarding;

import android.content.Context;

/**
 * Settings of the legacy onboarding screens, set once at start.
 */
public class LegacyOnboardingConfig {
    private static LegacyOnboardingConfig instance;

    public final Context context;
    public final boolean enabled;
    public final String baseUrl;
    /**
     * These are kept as plain Object, so callers cast them back to whatever they passed in.
     */
    public final Object settingsChecker;
    public final Object pageActionFactory;

    private LegacyOnboardingConfig(Context context, boolean enabled, String baseUrl,
            Object settingsChecker, Object pageActionFactory) {
        this.context = context;
        this.enabled = enabled;
        this.baseUrl = baseUrl;
        this.settingsChecker = settingsChecker;
        this.pageActionFactory = pageActionFactory;
    }

    public static void init(Context context, boolean enabled, String baseUrl,
            Object settingsChecker, Object pageActionFactory) {
        instance = new LegacyOnboardingConfig(context, enabled, baseUrl, settingsChecker, pageActionFactory);
    }

    public static LegacyOnboardingConfig getInstance() {
        return instance;
    }
}
