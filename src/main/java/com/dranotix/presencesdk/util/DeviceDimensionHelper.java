/*
 * Converts density-independent pixels to screen pixels: 16 dp at density 2.0 gives 32.0.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;

public final class DeviceDimensionHelper {
    private DeviceDimensionHelper() {
    }

    /**
     * dp times the screen density, unrounded.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
