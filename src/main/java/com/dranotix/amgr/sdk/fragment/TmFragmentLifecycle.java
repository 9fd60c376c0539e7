package com.dranotix.amgr.sdk.fragment;

/**
 * Pause and resume of a fragment shown in a pager.
 */
public interface TmFragmentLifecycle {
  void onPauseFragment();

  void onResumeFragment(boolean isForward);
}
