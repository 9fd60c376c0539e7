package com.dranotix.amgr.sdk.fragment;

/**
 * The gateway, told of session and navigation events by the SDK's screens.
 */
public interface TmFragmentLocalEventListener {
  void onSessionExpired();

  void onGoHome(String page);

  void onLogout();
}
