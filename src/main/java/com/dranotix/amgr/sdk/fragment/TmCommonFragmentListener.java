package com.dranotix.amgr.sdk.fragment;

import com.dranotix.amgr.sdk.business.TmCallerContext;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;

/**
 * How the shared fragment helper calls back into its fragment.
 */
public interface TmCommonFragmentListener {
  String getSalErrorTitleEx(TmCallerContext callerContext);

  void onTmSalSuccessEx(TmCallerContext callerContext, Object result);

  void onTmSalErrorEx(TmCallerContext callerContext, TmApiErrorResponse error);

  void onAlertDialogOkClickEx(Object tag);
}
