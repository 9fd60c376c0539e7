/*
 * Filters, searches and tests collections with a one-method predicate, walking items in the
 * collection's own iteration order.
 */
package com.twotoasters.servos.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the servos utility library's Predicates (not served by any registry).
 */
public final class Predicates {
  private Predicates() {
  }

  public interface IPredicate<T> {
    boolean apply(T object);
  }

  public static <T> Collection<T> filter(Collection<T> items, IPredicate<T> predicate) {
    List<T> result = new ArrayList<>();
    for (T item : items) {
      if (predicate.apply(item)) {
        result.add(item);
      }
    }
    return result;
  }

  public static <T> T find(Collection<T> items, IPredicate<T> predicate) {
    return find(items, predicate, null);
  }

  /** The first item the predicate accepts, or defaultValue if there is none. */
  public static <T> T find(Collection<T> items, IPredicate<T> predicate, T defaultValue) {
    for (T item : items) {
      if (predicate.apply(item)) {
        return item;
      }
    }
    return defaultValue;
  }

  public static <T> boolean any(Collection<T> items, IPredicate<T> predicate) {
    return find(items, predicate) != null;
  }

  public static <T> boolean all(Collection<T> items, IPredicate<T> predicate) {
    for (T item : items) {
      if (!predicate.apply(item)) {
        return false;
      }
    }
    return true;
  }
}
