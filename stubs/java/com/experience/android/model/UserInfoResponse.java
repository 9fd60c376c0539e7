package com.experience.android.model;

/**
 * Stand-in for the Experience SDK's upgrades a user holds (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).) Without the service the user holds none.
 */
public class UserInfoResponse {
  public boolean hasNonSeatUpgrades() { return false; }
  public boolean hasSeatUpgrades() { return false; }
}
