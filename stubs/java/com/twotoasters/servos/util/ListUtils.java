package com.twotoasters.servos.util;

import java.util.List;

/**
 * Stand-in for the servos utility library's ListUtils (not served by any registry).
 */
public final class ListUtils {
  private ListUtils() {
  }

  public static boolean isEmpty(List<?> list) {
    return list == null || list.isEmpty();
  }
}
