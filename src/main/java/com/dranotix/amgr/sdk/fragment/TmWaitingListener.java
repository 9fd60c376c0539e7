package com.dranotix.amgr.sdk.fragment;

import com.dranotix.amgr.sdk.business.TmCallerContext;

/**
 * Told when the work an interrupted call waited for is done.
 */
public interface TmWaitingListener {
  void onWorkDone(TmCallerContext original);
}
