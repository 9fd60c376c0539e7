package com.dranotix.amgr.sdk.business;

import com.dranotix.amgr.sdk.objects.TmApiCall;
import com.dranotix.amgr.sdk.objects.TmCaller;
import java.util.ArrayList;
import java.util.List;

/**
 * What a caller hands with a service call and gets back with its answer: the listener,
 * the call, its data and how the reply is to be handled.
 */
public class TmCallerContext<T> {
  public T listener;
  public boolean hidePleaseWaitAfterCall = true;
  public boolean clearCacheAfterCall;
  public boolean fetchFresh;
  public TmCaller caller;
  public TmApiCall apiCall = TmApiCall.NA;
  public List<Integer> expectedErrorCodes = new ArrayList<>();
  public Object data1;
  public Object tag1;

  public TmCallerContext() {
  }

  @SuppressWarnings("unchecked")
  public TmCallerContext(Object listener, boolean clearCacheAfterCall) {
    this.listener = (T) listener;
    this.clearCacheAfterCall = clearCacheAfterCall;
  }
}
