package com.experience.android.model;

/**
 * Stand-in for the Experience SDK's entry points (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).)
 */
public enum Door {
  FAN_HQ,
  UPGRADES,
  SIT_WITH_FRIENDS,
  NOT_GOING
}
