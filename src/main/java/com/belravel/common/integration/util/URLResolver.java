package com.belravel.common.integration.util;

import android.content.Context;

/**
 * Opens the screen an app URL names.
 */
public interface URLResolver {
    /** How a resolved screen is started. */
    enum LaunchType {
        /** Started on top of the current screen. */
        PUSH_TOP,
        /** Only resolved: the caller starts the intent itself. */
        DO_NOT_LAUNCH
    }

    void resolveUrl(String url, Context context);
}
