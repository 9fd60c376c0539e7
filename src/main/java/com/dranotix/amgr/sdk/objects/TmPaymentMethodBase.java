package com.dranotix.amgr.sdk.objects;

/**
 * Base of the payout details a seller enters; each subclass sets its payout method.
 */
public class TmPaymentMethodBase {
  public TmPayoutMethod mPayoutMethod;

  public boolean isValid() {
    return false;
  }
}
