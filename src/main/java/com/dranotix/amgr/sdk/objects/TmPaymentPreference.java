package com.dranotix.amgr.sdk.objects;

/**
 * The payout method a seller chose, with its details.
 */
public class TmPaymentPreference {
  public TmPaymentMethodBase mPaymentInfo;

  public TmPayoutMethod getPayoutMethod() {
    return mPaymentInfo == null ? null : mPaymentInfo.mPayoutMethod;
  }

  public boolean isValid() {
    return mPaymentInfo != null && mPaymentInfo.isValid();
  }
}
