package com.twotoasters.servos.util;

import android.content.res.Resources;

/**
 * Stand-in for the servos utility library's DensityUtils (not served by any registry).
 */
public final class DensityUtils {
  private DensityUtils() {
  }

  public static float dpToPx(float dp) {
    return dp * Resources.getSystem().getDisplayMetrics().densityDpi / 160f;
  }
}
