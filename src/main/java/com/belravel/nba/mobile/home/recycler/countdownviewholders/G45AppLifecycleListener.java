/*
 * Tracks whether the observed lifecycle is started. ON_START sets a static flag, ON_STOP clears
 * it, and isInForeground reads it.
 */
package com.belravel.nba.mobile.home.recycler.countdownviewholders;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * Follows whether the app is in the foreground, for the timed-entry countdown card.
 */
public class G45AppLifecycleListener implements LifecycleObserver {
    /**
     * Static, so every instance shares it. It is false until an ON_START event arrives.
     */
    private static boolean inForeground;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        inForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        inForeground = false;
    }

    public static boolean isInForeground() {
        return inForeground;
    }
}
