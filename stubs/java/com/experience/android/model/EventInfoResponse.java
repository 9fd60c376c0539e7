package com.experience.android.model;

/**
 * Stand-in for the Experience SDK's answer for one event (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).)
 */
public class EventInfoResponse {
  private final String gameId;

  public EventInfoResponse(String gameId) {
    this.gameId = gameId;
  }

  public String getGameId() { return gameId; }

  public UserInfoResponse getUserInfoResponse() { return new UserInfoResponse(); }
  public ProductInfosResponse getProductInfosResponse() { return new ProductInfosResponse(); }
}
