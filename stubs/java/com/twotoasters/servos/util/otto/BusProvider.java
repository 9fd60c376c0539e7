package com.twotoasters.servos.util.otto;

import android.os.Handler;
import android.os.Looper;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Stand-in for the servos utility library's BusProvider (not served by any registry): one Otto bus for
 * the app; posts from other threads are delivered on the main thread.
 */
public final class BusProvider {
  private static final Bus BUS = new Bus(ThreadEnforcer.ANY);
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private BusProvider() {
  }

  public static void register(Object... objects) {
    for (Object object : objects) {
      BUS.register(object);
    }
  }

  public static void unregister(Object... objects) {
    for (Object object : objects) {
      BUS.unregister(object);
    }
  }

  public static void post(final Object event) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      BUS.post(event);
    } else {
      MAIN.post(new Runnable() {
        @Override
        public void run() {
          BUS.post(event);
        }
      });
    }
  }
}
