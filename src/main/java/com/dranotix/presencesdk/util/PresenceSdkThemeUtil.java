package com.dranotix.presencesdk.util;

import android.content.Context;

public final class PresenceSdkThemeUtil {
    private PresenceSdkThemeUtil() {
    }

    /**
     * Nothing sets another theme, so every screen uses the light one.
     */
    public static PresenceSdkTheme getTheme(Context context) {
        return PresenceSdkTheme.LIGHT;
    }
}
