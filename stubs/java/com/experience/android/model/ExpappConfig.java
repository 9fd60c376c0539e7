package com.experience.android.model;

/**
 * Stand-in for the Experience SDK's configuration (the Experience SDK (ticket upgrades and resale offers, a remote service that cannot be had here).) Holds the values it is given.
 */
public class ExpappConfig {
  private String apiKey;
  private String appId;
  private String appName;
  private String appSource;
  private String subdomain;
  private boolean devMode;

  public void setApiKey(String apiKey) { this.apiKey = apiKey; }
  public void setAppId(String appId) { this.appId = appId; }
  public void setAppName(String appName) { this.appName = appName; }
  public void setAppSource(String appSource) { this.appSource = appSource; }
  public void setSubdomain(String subdomain) { this.subdomain = subdomain; }
  public void setDevMode(boolean devMode) { this.devMode = devMode; }
  public String getAppId() { return appId; }
}
