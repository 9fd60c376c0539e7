package com.dranotix.amgr.sdk.fragment;

import com.dranotix.amgr.sdk.app.TmBaseContext;
import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmUser;

/**
 * A screen that asks the service layer for data and hears about failed calls and stale data.
 */
public interface TmSalListener {
  TmBaseContext getTmContext();

  TmUser getTmUser();

  void onDataDirty(TmApiCall apiCall);

  void onSalError(TmCallerContext callerContext, TmApiErrorResponse error);
}
