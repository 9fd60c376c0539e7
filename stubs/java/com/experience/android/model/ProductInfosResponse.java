package com.experience.android.model;

/**
 * Stand-in for the Experience SDK's products of an event (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).)
 */
public class ProductInfosResponse {
  public ProductInfoResponse getSitWithFriends() { return new ProductInfoResponse(); }
  public ProductInfoResponse getUpgrades() { return new ProductInfoResponse(); }
  public ProductInfoResponse getNotGoing() { return new ProductInfoResponse(); }
}
