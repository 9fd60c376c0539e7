package com.experience.android.model;

/**
 * Stand-in for the Experience SDK's navigation styles (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).)
 */
public enum Navigation {
  HEADLESS
}
