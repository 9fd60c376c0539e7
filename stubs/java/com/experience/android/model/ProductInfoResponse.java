package com.experience.android.model;

import java.util.Date;

/**
 * Stand-in for the Experience SDK's offer window of one product (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).) Without the service no window is open.
 */
public class ProductInfoResponse {
  public Date getOpenDate() { return null; }
  public Date getCloseDate() { return null; }
}
