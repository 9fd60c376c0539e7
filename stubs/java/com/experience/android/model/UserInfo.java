package com.experience.android.model;

/**
 * Stand-in for the Experience SDK's user identity (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).)
 */
public class UserInfo {
  private String email;
  private String userAccountId;

  public void setEmail(String email) { this.email = email; }
  public void setUserAccountId(String userAccountId) { this.userAccountId = userAccountId; }
}
